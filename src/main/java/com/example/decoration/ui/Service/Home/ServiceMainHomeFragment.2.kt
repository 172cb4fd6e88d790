package com.example.decoration.ui.Service.Home

/**
 * Argument bundle keys. Being private, they can be read or set only in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
