/*
 * A long press on backspace clears the number field when it holds text and records the old text in
 * prevVal; returning true consumes the press.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.text.TextUtils;
import android.view.View;

class BackspaceLongClickListener implements View.OnLongClickListener {
    private DialerActivity owner;


    BackspaceLongClickListener(DialerActivity  owner){
        this.owner = owner;
    }
     @Override
         public boolean onLongClick(View v) {
         owner.prevVal = owner.numberInput.getText().toString();
             if (!TextUtils.isEmpty(owner.prevVal))
                 owner.numberInput.setText("");
             return true;
             }
         }
