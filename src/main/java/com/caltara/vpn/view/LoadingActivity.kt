/*
 * Shows a loading screen whose seek bar advances on a fixed timer, with a text label that tracks
 * the thumb, and then opens the main screen. onStart resets the bar and subscribes to the timer
 * through the view model's disposables, and onStop clears them. Touches on the bar and the back
 * key are both swallowed.
 */
package com.caltara.vpn.view

import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import base.BaseActivity

import binding.LoadingBinding

import com.caltara.vpn.R

import dolphin.ui.StateViewsKt

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import util.launchActivity

import viewmodel.LoadingViewModel

import java.util.concurrent.TimeUnit

class LoadingActivity : BaseActivity() {
    private val viewModel by viewModels<LoadingViewModel>()

    fun getLoadingViewModel(): LoadingViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.activity_loading

    override fun initView() {
        (viewBinding as LoadingBinding).setLifecycleOwner(this)
        (viewBinding as LoadingBinding).seekBar.setOnTouchListener { view, motionEvent -> blockTouch(view, motionEvent) }
        // One params object is captured, changed on every progress update, then set back on the
        // view so it is laid out again.
        val progressDotParams = (viewBinding as LoadingBinding).progressText.layoutParams as ConstraintLayout.LayoutParams
        (viewBinding as LoadingBinding).seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    seekBar?.let {
                        StateViewsKt.setPercentText((viewBinding as LoadingBinding).progressText, progress)
                        val progressRatio: Float = progress.toFloat() / it.max.toFloat()
                        val progressWidth = it.width
                        val dotWidth = (viewBinding as LoadingBinding).progressText.width
                        // Centers the label over the thumb. For example, progress 50 of max 100 on
                        // a 600 px bar with an 80 px label gives 0.5 × 600 − 40 = 260. dotWidth /
                        // 2 is integer division.
                        progressDotParams.leftMargin = (progressRatio * progressWidth - dotWidth / 2).toInt()
                        (viewBinding as LoadingBinding).progressText.layoutParams = progressDotParams
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            },
        )
    }

    override fun onStart() {
        super.onStart()
        (viewBinding as LoadingBinding).seekBar.progress = 0

        // Ticks start at 0 ms and repeat every 20 ms. take(100) ends after the hundredth tick,
        // about 1980 ms in, and the completion callback then navigates.
        getLoadingViewModel().addDisposable(
            Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .take(100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onIntervalTick(it) },
                    { onError(it) },
                    { navigateToMain() },
                ),
        )
    }

    override fun onStop() {
        super.onStop()
        // The bar stops while the page is away; onStart runs it again from 0.
        getLoadingViewModel().clearDisposables()
    }

    /**
     * Because super is not called, the default back handling does not finish the page during
     * loading.
     */
    override fun onBackPressed() {
    }

    private fun onIntervalTick(it: Long?) {
        StateViewsKt.adjustProgress((viewBinding as LoadingBinding).seekBar, 1)
    }

    private fun onError(it: Throwable?) {
    }

    private fun navigateToMain() {
        launchActivity(this, MainActivity::class.java)
        finish()
    }

    /**
     * Returning true consumes every touch, so the user cannot drag the bar.
     */
    private fun blockTouch(view: View?, e: MotionEvent?): Boolean =
        true
}
