/*
 * A countdown that keeps a button disabled and shows the remaining seconds on each tick, then
 * re-enables the button and restores its label when it ends; the caller must call start().
 */
package com.example.decoration.ui.Register

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.Button

class MyCountDownTimer(
    millisInFuture: Long,         //总的时间
    countDownInterval: Long,      //倒计时的间隔
    internal var button: Button         //控件
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        button.isEnabled = true
        button.text = "发送验证码"
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction, so 59500 ms shows as 59.
        button.text = "还剩" + millisUntilFinished / 1000 + "秒"
        button.isEnabled = false
    }

}
