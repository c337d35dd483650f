/*
 * Handles taps on the settings icon: it runs InitAdmobInterstitial, opens the Setting screen with
 * a slide transition, and finishes the dialer.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener{
    private DialerActivity owner;


    SettingsClickListener(DialerActivity  owner){
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        //AdMob Interstitial Ad
       owner.InitAdmobInterstitial();
        Intent i = new Intent(owner.getApplicationContext(), Setting.class);
        owner.startActivity(i);

        //animation for transition when comes back
        owner.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        // Finishing removes the dialer from the back stack, so backing out of Setting does not
        // return to it.
        owner.finish();
    }


}
