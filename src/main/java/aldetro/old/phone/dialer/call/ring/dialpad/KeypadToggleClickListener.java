/*
 * Handles keypad toggle taps: swaps the dial and keypad through dialerShowHide, then shows or
 * preloads the interstitial.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.view.View;

class KeypadToggleClickListener implements View.OnClickListener {
    private DialerActivity owner;


    KeypadToggleClickListener(DialerActivity  owner){
        this.owner = owner;
    }
 @Override
         public void onClick(View v) {
         owner.dialerShowHide();
         owner.InitAdmobInterstitial();
    }
}
