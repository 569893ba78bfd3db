/*
 * Runs the camera screen: once the camera permission is granted, it builds a live preview with a
 * beauty and filter engine, and it manages sticker, filter, grid, flash and countdown controls
 * over that preview. All camera work goes through the nullable magicEngine, which exists only
 * after initCamera has succeeded, so every engine call is null-safe and does nothing until then. A
 * photo is taken either at once or when the countdown finishes. Each photo is scaled to the
 * screen, merged with any stickers, saved as JPEG, and then the UI is reset on the main thread. Ad
 * loading and display run alongside through the AdActivity base and AdManager.
 */
package com.rennomex.stoli.hui.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rennomex.stoli.hui.R
import com.rennomex.stoli.hui.ad.AdActivity
import com.rennomex.stoli.hui.ad.AdConfig
import com.rennomex.stoli.hui.ad.AdManager
import com.rennomex.stoli.hui.ad.TTAdManagerHolder
import com.rennomex.stoli.hui.adapter.FilterAdapter
import com.rennomex.stoli.hui.adapter.StickersAdapter
import com.rennomex.stoli.hui.util.ImageUtils
import com.rennomex.stoli.hui.util.MyPermissionsUtils
import com.rennomex.stoli.hui.util.ThisUtils
import com.rennomex.stoli.hui.view.CountdownView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.MagicEngine
import com.zero.magicshow.core.widget.MagicCameraView
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView

import org.jetbrains.anko.startActivity

class MainActivity : AdActivity(), View.OnClickListener {

    /**
     * Set to true only after the camera view and engine have been built, so repeated calls to
     * initCamera from the permission callbacks do not stack a second camera view.
     */
    private var isInitCamera = false
    /**
     * Holds the measured height of fl_main2, which is taken after the first layout pass in init
     * and is used to derive that frame's width.
     */
    private var mCameraHeight = 0
    private var mCameraWidth = 0
    /**
     * Stays null until initCamera succeeds, so filter, flash, switch, focus and capture calls are
     * skipped while the camera is not yet available.
     */
    private var magicEngine: MagicEngine? = null

    override fun getContentViewId(): Int {
        return R.layout.fragment_main2
    }

    /**
     * Wires the click handler to the eight buttons and builds both horizontal lists. It asks for
     * the camera permission and starts the camera once granted. It then fixes the preview frame to
     * 9:16 after layout and finally starts the ad flow.
     */
    override fun init() {
        findViewById<QMUIAlphaImageButton>(R.id.ib_flashing)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_switch)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_grid)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_stickers)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_filter)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ib_countdown)
            .setOnClickListener(this)
        findViewById<QMUIAlphaImageButton>(R.id.ibSetting)
            .setOnClickListener(this)
        // When the countdown started from the shutter button runs out, the capture happens here
        // instead of in the click handler.
        findViewById<CountdownView>(R.id.tv_countdown)
            .setListener(object : CountdownView.Listener {
                override fun onFinish() {
                    takePhoto()
                }
            })
        /**
         * 滤镜列表
         */
        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList())
        // Hands the tapped filter type straight to the engine. Before the camera exists, the tap
        // only updates the list.
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                magicEngine?.setFilter(filterAdapter.getItem(position))
            }
        })
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter
        // The camera is built from this callback. A return from the system settings page retries
        // it through turnSystemPermissionBack.
        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                initCamera()
            }
        }, Manifest.permission.CAMERA)
        /**
         * 贴纸列表
         */
        val stickersAdapter =
            StickersAdapter(ThisUtils.getStickersS(), R.layout.item_stickers1)
        // Each tap adds one more sticker of the tapped kind onto the overlay, which is later
        // merged into the saved photo.
        stickersAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                StickerUtils.addSticker(
                    findViewById<StickerView>(R.id.sticker_view),
                    stickersAdapter.getItem(position)
                )
            }
        })
        findViewById<RecyclerView>(R.id.recycler_stickers).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_stickers).adapter = stickersAdapter
        // Posted so that fl_main2 has been measured and its height is no longer zero when it is
        // read.
        findViewById<FrameLayout>(R.id.fl_main2).post {
            mCameraWidth = QMUIDisplayHelper.getScreenWidth(mActivity)
            mCameraHeight = findViewById<FrameLayout>(R.id.fl_main2).height
            // 计算宽度
            val layoutParamsMain = findViewById<FrameLayout>(R.id.fl_main2)
                .layoutParams
            // Makes the width 9/16 of the measured height. For example, a height of 1920 gives
            // 1920 / 16 * 9 = 1080.
            layoutParamsMain.width = (mCameraHeight / 16.0f * 9).toInt()
            layoutParamsMain.height = mCameraHeight
            findViewById<FrameLayout>(R.id.fl_main2).layoutParams = layoutParamsMain
        }
        showDialogAd()
    }


    /**
     * Does nothing when ads are disabled. Otherwise it loads the full-screen video and the bottom
     * banner at once. The dialog ad and the ad SDK's own permission check follow only if the
     * storage-management permission is granted; a refusal leaves them out.
     */
    private fun showDialogAd() {
        if (AdConfig.adDisable) {
            return
        }
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        AdManager.getInstance().setActivity(this).showBannerBottom(findViewById<FrameLayout>(R.id.bannerView))
        XXPermissions.with(mActivity)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    loadDialogAd()
                    TTAdManagerHolder.get().requestPermissionIfNecessary(mContext)
                }
            })
    }

    /**
     * Checks the camera grant itself instead of trusting the caller, so an early call without
     * permission leaves isInitCamera false and a later call can still succeed.
     */
    private fun initCamera() {
        if (isInitCamera) {
            return
        }
        /**
         * 首次进入时可能未获取到权限，选择性地进行初始化
         */
        if (XXPermissions.isGranted(mActivity, Permission.CAMERA)) {
            isInitCamera = true
            // Clears the container so that it holds only the camera view added next.
            findViewById<FrameLayout>(R.id.fl_camera).removeAllViews()
            val cameraView = MagicCameraView(mActivity)
            cameraView.setZOrderOnTop(false)
            findViewById<FrameLayout>(R.id.fl_camera).addView(cameraView)
            // The beauty level is applied once the surface reports it was created. The null-safe
            // call skips it if the engine has not been assigned by then.
            cameraView.setCreatedListener(object : MagicCameraView.CreatedListener {
                override fun onCreated() {
                    magicEngine?.setBeautyLevel(3)
                }
            })
            magicEngine = MagicEngine.Builder().build(cameraView)
            /**
             * 延时2s自动对焦
             */
            cameraView.postDelayed({
                // Gives the preview time to start before the first focus attempt, 2000 ms after
                // the view is posted.
                magicEngine?.autoFocus()
            }, 2000)
            // Touching the sticker overlay, which lies over the preview, refocuses the camera.
            findViewById<StickerView>(R.id.sticker_view)
                .setMyOnTouchListener(object : StickerView.MyOnTouchListener {
                    override fun onTouch() {
                        magicEngine?.autoFocus()
                    }
                })
        }
    }

    /**
     * Called after the user comes back from a system permission screen. initCamera's own guard
     * makes a repeat call harmless.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        initCamera()
    }

    /**
     * Each button is matched by comparing it with its looked-up view. Whichever branch runs, or
     * none, the handler ends with the delayed video-ad call.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<QMUIAlphaImageButton>(R.id.ibSetting)) {
            startActivity<SettingActivity>()
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_flashing)) {
            // The selected state is the flash state. When it is on, the icon switches to the
            // "flashing_off" image so that the next tap turns the flash off.
            findViewById<QMUIAlphaImageButton>(R.id.ib_flashing).isSelected =
                !findViewById<QMUIAlphaImageButton>(R.id.ib_flashing).isSelected
            /**
             * 开启或关闭闪光灯
             */
            if (findViewById<QMUIAlphaImageButton>(R.id.ib_flashing).isSelected) {
                magicEngine?.turnLightOn()
                findViewById<QMUIAlphaImageButton>(R.id.ib_flashing)
                    .setImageResource(R.mipmap.ic_main2_flashing_off)
            } else {
                magicEngine?.turnLightOff()
                findViewById<QMUIAlphaImageButton>(R.id.ib_flashing)
                    .setImageResource(R.mipmap.ic_main2_flashing)
            }
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_switch)) {
            // Focus is requested again because the other lens starts unfocused.
            magicEngine?.switchCamera()
            magicEngine?.autoFocus()
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_grid)) {
            // The grid overlay simply follows the button's selected state, toggled on each tap.
            findViewById<QMUIAlphaImageButton>(R.id.ib_grid).isSelected =
                !findViewById<QMUIAlphaImageButton>(R.id.ib_grid).isSelected

            findViewById<View>(R.id.v_grid).visibility =
                if (findViewById<QMUIAlphaImageButton>(R.id.ib_grid).isSelected) View.VISIBLE else View.GONE
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo)) {
            /**
             * 拍照动作需要权限
             */
            MyPermissionsUtils.requestPermissionsTurn(
                this,
                object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        // Disables the shutter until takePhoto re-enables it, so a second capture
                        // cannot start during the countdown or while the save is running.
                        findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).isClickable = false
                        if (findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).isSelected) {
                            // With the countdown on, capture waits five seconds for the
                            // countdown's onFinish.
                            findViewById<CountdownView>(R.id.tv_countdown).downSecond(5)
                        } else {
                            takePhoto()
                        }
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_stickers)) {
            // The sticker and filter lists are mutually exclusive: opening or closing stickers
            // first hides the filter list and clears its button.
            if (findViewById<QMUIAlphaImageButton>(R.id.ib_filter).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_filter).isSelected = false
                findViewById<RecyclerView>(R.id.recycler_filter).visibility = View.GONE
            }
            if (!findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).isSelected = true
                findViewById<RecyclerView>(R.id.recycler_stickers).visibility =
                    View.VISIBLE
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).isSelected = false
                findViewById<RecyclerView>(R.id.recycler_stickers).visibility =
                    View.GONE
            }
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_filter)) {
            // Mirrors the sticker branch: the sticker list is closed before the filter list is
            // toggled.
            if (findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_stickers).isSelected = false
                findViewById<RecyclerView>(R.id.recycler_stickers).visibility =
                    View.GONE
            }
            if (!findViewById<QMUIAlphaImageButton>(R.id.ib_filter).isSelected) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_filter).isSelected = true
                findViewById<RecyclerView>(R.id.recycler_filter).visibility = View.VISIBLE
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_filter).isSelected = false
                findViewById<RecyclerView>(R.id.recycler_filter).visibility = View.GONE
            }
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.ib_countdown)) {
            // Turning the countdown on shows it reset to 5. Turning it off hides it, and then the
            // shutter captures at once.
            findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).isSelected =
                !findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).isSelected
            if (findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).isSelected) {
                findViewById<CountdownView>(R.id.tv_countdown).visibility =
                    View.VISIBLE
                findViewById<CountdownView>(R.id.tv_countdown).setSecond("5")
            } else {
                findViewById<CountdownView>(R.id.tv_countdown).visibility =
                    View.GONE
            }
        }
        // Runs after every click, including taps that change nothing.
        showVideoAdDelay()
    }

    /**
     * 保存照片
     */
    private fun takePhoto() {
        // Without an engine (camera refused) nothing is captured, so the shutter is freed again.
        if (magicEngine == null) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).isClickable = true
            return
        }
        // Locks the stickers so that they cannot be moved while the frame is captured and merged.
        findViewById<StickerView>(R.id.sticker_view).isLocked = true
        magicEngine?.savePicture(object : MagicCameraView.TakePhotoListener {
            override fun onTakePhoto(bitmap: Bitmap, width: Int, height: Int) {
                val matrix = Matrix()
                // Stretches the frame to the screen size on each axis independently. For example,
                // a 720x1280 frame on a 1080x2340 screen is scaled by 1.5 and about 1.83.
                matrix.postScale(
                    QMUIDisplayHelper.getScreenWidth(mActivity)
                        .toFloat() / bitmap.width, QMUIDisplayHelper.getScreenHeight(
                        mActivity
                    ).toFloat() / bitmap.height
                )
                var resultBitmap =
                    Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                // 贴纸存在
                if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker) {
                    // The overlay is rendered to a bitmap and drawn onto the scaled photo only
                    // when at least one sticker is present.
                    resultBitmap =
                        ImageUtils.combineBitmap(resultBitmap, findViewById<StickerView>(R.id.sticker_view).createBitmap())
                }
                // The merged image is saved before any UI reset, and still inside the capture
                // callback.
                ImageUtils.saveBitmapJPG(mActivity, resultBitmap)
                // Views are touched only on the main thread, whichever thread delivers the capture
                // callback. This step clears and unlocks the stickers and re-enables the shutter.
                runOnUiThread(Runnable {
                    findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                    findViewById<StickerView>(R.id.sticker_view).isLocked = false
                    findViewById<QMUIAlphaImageButton>(R.id.ib_take_photo).isClickable = true
                    // Puts the countdown display back to 5 so that it is ready for the next timed
                    // shot.
                    if (findViewById<QMUIAlphaImageButton>(R.id.ib_countdown).isSelected) {
                        findViewById<CountdownView>(R.id.tv_countdown).setSecond("5")
                    }
                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show()
                })
            }
        })
    }
}
