/*
 * Extends Android's CountDownTimer to show the remaining seconds in a bound TextView and to tell
 * the bound activity whether the countdown is still running. The bind method sets the view, the
 * activity and a type code, and onTick and onFinish branch on that code. Until a bind call sets
 * the type to 1 or 2, both callbacks do nothing.
 */
package com.dordenex.yuegeche.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dordenex.yuegeche.ui.LoadingActivity;
import com.dordenex.yuegeche.ui.login.LoginActivity;

/**  
 * @Description: 定时器
 */

@SuppressLint("ResourceAsColor")
public class CountdownTimer extends CountDownTimer {

    private TextView textView;
    private LoginActivity loginActivity;
    private LoadingActivity  loadingActivity;
    private String label;
    /**
     * 1 selects the login activity branches and 2 the loading activity branches; any other value
     * leaves both callbacks idle.
     */
    private int type;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void bindLoginActivity(TextView tv, LoginActivity ac, int pType) {
        this.type = pType;
        this.textView = tv;
        this.loginActivity = ac;
    }
    
    public void bindLoadingActivity(TextView tv, LoadingActivity ac, int pType) {
        this.type = pType;
        this.textView = tv;
        this.loadingActivity = ac;
    }
    

    @Override
    public void onFinish() {
    	if (this.type == 1) { 
    		// Marks the login countdown as over, then restores the resend label in the same red
    		// used while counting.
    		this.loginActivity.setCountingDown(false);
    		this.textView.setText("重新获取");
	        this.textView.setTextColor(Color.parseColor("#FF3E3E"));
        } else if (this.type == 2) {
        	this.loadingActivity.setTimerRunning(false);
    		// onTick's truncated seconds need not reach zero, so the final label is set here.
    		this.textView.setText("0s"); 
        } 
    }

    @Override
    public void onTick(long millisUntilFinished) {
    	if (this.type == 1) {
        	this.loginActivity.setCountingDown(true);
        	// Integer division truncates, so 5999 ms left shows as "5s".
        	this.textView.setText( millisUntilFinished / 1000 + "s后重新获取");
        	this.textView.setTextColor(Color.parseColor("#FF3E3E")); 
		} else if (this.type == 2) {
			this.textView.setText(millisUntilFinished / 1000 + "s");
			this.loadingActivity.setTimerRunning(true);
		} 
    }
    
}
