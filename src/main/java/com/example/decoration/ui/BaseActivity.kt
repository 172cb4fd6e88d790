package com.example.decoration.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that bring their own layout_bar toolbar: the theme's action bar is hidden.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
    }
}
