/*
 * Hosts a bottom navigation bar linked to a navigation host, so tapping a tab switches the
 * destination, and the action bar title and up button follow the same controller. After the
 * navigation is wired, the activity is handed to GlobalModel for a version check and permission
 * setup.
 */
package com.example.decoration.ui.Service

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.example.decoration.R
import com.example.decoration.model.GlobalModel
import com.google.android.material.bottomnavigation.BottomNavigationView

class ServiceMainActivity : AppCompatActivity() {

    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main)
        val navView: BottomNavigationView =
            findViewById(R.id.nav_view)
        // The controller is found through the nav_host_fragment view, so setContentView must run
        // first.
        val navController = this.findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_notifications
            )
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()
        // With no openable layout there is no drawer, and a fallback that returns false leaves an
        // up press the controller cannot handle unconsumed.
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        // Both calls run on every onCreate, including when the activity is recreated.
        GlobalModel.checkVersion(this)
        GlobalModel.iniPermission(this)
    }
}
