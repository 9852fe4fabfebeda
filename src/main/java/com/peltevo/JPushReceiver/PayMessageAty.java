/*
 * Shows the pay_message_main layout in a window with no title bar and attaches a click listener to
 * its button.
 */
package com.peltevo.JPushReceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.peltevo.nmagent.R;

public class PayMessageAty extends Activity {
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.pay_message_main);
	    init();
	}
	private void init(){
		btn = (Button) this.findViewById(R.id.pay_message_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
}
