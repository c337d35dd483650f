/*
 * Handles keypad toggle taps: swaps the dial and keypad through dialerShowHide, then shows or
 * preloads the interstitial.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.view.View;

class DialerActivity$11 implements View.OnClickListener {
    private DialerActivity owner;


    DialerActivity$11(DialerActivity  owner){
        this.owner = owner;
    }
 @Override
         public void onClick(View v) {
         owner.dialerShowHide();
         owner.InitAdmobInterstitial();
    }
}
