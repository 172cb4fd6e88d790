/*
 * Declares an empty class whose only method, tt, does nothing.
 */
package com.example.decoration.http

class test {
    fun tt(){
    }


}
