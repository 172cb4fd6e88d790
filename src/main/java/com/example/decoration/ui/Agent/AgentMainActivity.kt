/*
 * Runs the agent section's main screen, which has bottom navigation. It inflates its layout and
 * connects the nav host's controller to both the action bar and the bottom bar. Then it calls
 * GlobalModel.checkVersion and GlobalModel.iniPermission with this activity, so both run on each
 * creation, including recreation after a configuration change.
 */
package com.example.decoration.ui.Agent

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.example.decoration.R
import com.example.decoration.model.GlobalModel
import com.google.android.material.bottomnavigation.BottomNavigationView

class AgentMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_main)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications
            )
        )
        // The action bar's title and up button follow the current destination, and the three
        // listed destinations show no up arrow.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // These calls run only after the views and navigation are wired.
        GlobalModel.checkVersion(this)
        GlobalModel.iniPermission(this)
    }
}
