/*
 * Lists the app's runtime permissions on a settings screen, each row showing a title, a hint that
 * depends on a permission check, and a tap that opens the app's page in the system settings.
 * update() builds a list of row views and a parallel list of PermissionInfo entries, then binds
 * them by position, so both lists must stay the same length and order. It runs from onResume, so
 * the hints are recomputed each time the user returns from the system settings.
 */
package com.melritec.account.mvp.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import appcontext.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityPermissionsSettingBinding
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.AppInfo
import com.melritec.common.utils.PermissionUtils
import unnamed.setOnSingleClickListener

@Route(path = "/mine/account/permission_entrance")
class PermissionSettingActivity : SettingBaseActivity<BasePresenter<*>>() {

    lateinit var mBinding: AccountActivityPermissionsSettingBinding

    /**
     * Yields the granted-button text when PermissionUtils.checkPermissions reports true for the
     * whole given set, and an empty string otherwise, so a row with several permissions, like
     * calendar read and write, gets one shared hint.
     */
    private fun getPermissionHint(vararg permission: String): String {
        return if (PermissionUtils.checkPermissions(this@PermissionSettingActivity, *permission)) {
            getString(R.string.permission_apply_right_btn)
        } else {
            ""
        }
    }

    fun update() {
        // Opens this app's page in the system settings
        val openSettings: () -> Unit = {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", AppInfo.packageName, null)
            intent.data = uri
            try {
                // The exception is swallowed, so if no activity can handle the intent the tap
                // simply does nothing.
                startActivity(intent)
            } catch (ignore: Throwable) {
            }
        }

        val list = arrayListOf(mBinding.itemPhone, mBinding.itemMicrophone, mBinding.itemCalendar, mBinding.itemLocation, mBinding.itemCamera)

        val permissionInfos = arrayListOf(
                PermissionInfo(R.string.account_permission_phone, {
                    getPermissionHint(Manifest.permission.READ_PHONE_STATE)
                }, { openSettings() }),
                PermissionInfo(R.string.account_permission_microphone, {
                    getPermissionHint(Manifest.permission.RECORD_AUDIO)
                }, { openSettings() }),
                PermissionInfo(R.string.account_permission_calendar, {
                    getPermissionHint(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                }, { openSettings() }),
                PermissionInfo(R.string.account_permission_location, {
                    getPermissionHint(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                }, { openSettings() }),
                PermissionInfo(R.string.account_permission_camera, {
                    getPermissionHint(Manifest.permission.CAMERA)
                }, { openSettings() }),
        )

        // Below Android 13 the storage permission is listed as well
        if (Build.VERSION.SDK_INT < 33) {
            permissionInfos.add(PermissionInfo(R.string.account_permission_media_file, {
                getPermissionHint(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }, { openSettings() }))
            // The media row is shown only below API 33; its placeholder is hidden then, and the
            // row is appended last to line up with the PermissionInfo added just above.
            mBinding.mediaFilePlaceholder.visibility = View.GONE
            list.add(mBinding.itemMediaFile)
        }

        // Pairs each view with the PermissionInfo at the same index: five entries each on API 33
        // and above, six below it.
        for (i in list.indices) {
            list[i].visibility = View.VISIBLE
            list[i].text = permissionInfos[i].titleText
            list[i].infoText = permissionInfos[i].infoText
            list[i].setOnSingleClickListener {
                permissionInfos[i].clickCallback()
            }
        }

        mBinding.tvAll.setOnSingleClickListener { openSettings() }
    }

    override fun getContentLayoutResId(): Int {
        return 0
    }

    override fun getContentLayoutView(): View {
        mBinding = AccountActivityPermissionsSettingBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initParams() {

    }

    override fun initViews() {
        setBarTitle(R.string.account_permission_management)
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    /**
     * infoText is computed on first read and then fixed for this instance; update() builds fresh
     * instances on every call, which is what lets a changed grant show up after onResume.
     */
    private data class PermissionInfo(private val titleRes: Int, private val checkPermission: () -> String, val clickCallback: () -> Unit) {
        val titleText by lazy { AppContextHolder.getContext().getString(titleRes) }
        val infoText by lazy { checkPermission() }
    }

}
