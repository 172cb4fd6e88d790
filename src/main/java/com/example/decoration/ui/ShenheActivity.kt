/*
 * Shows the activity_shenhe layout and has no other logic or state.
 */
package com.example.decoration.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.decoration.R

class ShenheActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenhe)
    }
}
