package com.melritec.market.mvp.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The screener's picker page. The first commit names only its class: a screener saved from the result page closes it
 * (ActivityClearEvent). Nothing opens it and no line tells what it shows, so it holds no page yet.
 */
class StockFilterPickerActivity : AppCompatActivity()
