package com.example.decoration.ui.Agent.Publish

// Fragment argument keys
private const val ARG_PARAM1 = "param1"
/**
 * Keys must match wherever the argument Bundle is written and read.
 */
private const val ARG_PARAM2 = "param2"
