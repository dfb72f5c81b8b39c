/*
 * Resolves UI resources for the zeta screens (drawables, an integer, booleans, colors and strings)
 * through a ViewLoadService, and falls back to constants written into the code when no service can
 * be found. getViewLoadService is the one lookup that every getter shares. It prefers the service
 * held by the current BioServiceManager instance, and otherwise asks for a local one using the
 * application context kept by ConfigCenter. Each getter repeats that lookup on every call, with
 * nothing cached, then passes the service a name key and the packaged R id. No getter keeps state,
 * so they can be called in any order.
 */
package com.drabelio.zeta;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

/**
 * Static-only holder with no fields; the nested classes only group the getters by the service
 * method they call.
 */
public class ZetaResources {

    // Uses the current bio service instance, or the local service when none is active.
    public static ViewLoadService getViewLoadService() {
        // A live instance takes priority, and only without one does the lookup go through the
        // application context.
        if (BioServiceManager.getCurrentInstance() == null) {
            // This null reaches every getter, which then returns its hard-coded fallback rather
            // than dereferencing the service.
            if (ConfigCenter.getInstance().getApplicationContext() == null) return null;
            // Asks for a local ViewLoadService by class; the getters null-check whatever comes
            // back, so a null result here leads to the same fallbacks.
            return BioServiceManager.getLocalService(ConfigCenter.getInstance().getApplicationContext(), ViewLoadService.class);
        }
        // The instance is read again here instead of being kept from the check above, and the
        // service is resolved by its class.
        return BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
    }

    /**
     * Drawable getters return null when no service is available, so callers must handle a null
     * Drawable rather than assume an image exists.
     */
    public static class DrawableResources {
        public static Drawable getIconSuccess() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return null;
            // The first argument is the resource name as a string key and the second is the
            // compiled id from this module's R class; which of the two the service uses is decided
            // inside ViewLoadService.
            return viewLoadService.getDrawable("zeta_icon_success", R.drawable.zeta_icon_success);
        }

        /**
         * The service lookup runs on every call, so a caller that needs this drawable repeatedly
         * can hold the result instead of calling again.
         */
        public static Drawable getTitleBarBack() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return null;
            return viewLoadService.getDrawable("zeta_title_bar_back", R.drawable.zeta_title_bar_back);
        }

        /**
         * Same name-plus-id pattern; the key string must match the R field name character for
         * character, or the two can point at different resources.
         */
        public static Drawable getViewSeparate() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return null;
            return viewLoadService.getDrawable("zeta_view_separate", R.drawable.zeta_view_separate);
        }
    }

    /**
     * Holds a single integer getter; its no-service fallback is 0.
     */
    public static class IntegerResources {
        public static int getTitleBarBgAngle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Zero is the angle used whenever the service is missing, whatever the packaged
            // resource holds.
            if (viewLoadService == null) return 0;
            return viewLoadService.getInteger("titlebar_bg_angle", R.integer.titlebar_bg_angle);
        }
    }

    /**
     * Fallbacks differ per flag: five of the six getters return true without a service, and only
     * isTitleBarTitleCenterHorizontal returns false.
     */
    public static class BoolResources {
        public static boolean shouldShowExitDialog() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Without a service this returns true, so the exit dialog stays enabled even when
            // resources cannot be resolved.
            if (viewLoadService == null) return true;
            return viewLoadService.getBool("show_exit_dialog", R.bool.show_exit_dialog);
        }

        public static boolean isTitleBarLeft() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return true;
            return viewLoadService.getBool("title_bar_left", R.bool.title_bar_left);
        }

        /**
         * Read independently of isTitleBarLeft, so both flags can be true at once; how a caller
         * resolves that pairing is outside this class.
         */
        public static boolean isTitleBarTitleCenterHorizontal() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // The only false default among the boolean getters; changing it alters the fallback
            // for every caller at once.
            if (viewLoadService == null) return false;
            return viewLoadService.getBool("title_bar_title_center_horizontal", R.bool.title_bar_title_center_horizontal);
        }

        /**
         * Fallback is true, so the title-bar line is on by default when the service is absent.
         */
        public static boolean isTitleBarWithLine() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return true;
            return viewLoadService.getBool("title_bar_with_line", R.bool.title_bar_with_line);
        }

        /**
         * Like the other flags, this value may differ between the service result and the fallback,
         * so callers should not cache it across sessions.
         */
        public static boolean isZdocFrameCorner() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return true;
            return viewLoadService.getBool("zdoc_frame_corner", R.bool.zdoc_frame_corner);
        }

        /**
         * Fallback true keeps back clicks allowed on this page when no service is found.
         */
        public static boolean isZfacePageCanClickBack() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return true;
            return viewLoadService.getBool("zface_page_can_click_back", R.bool.zface_page_can_click_back);
        }
    }

    /**
     * Colors are packed ARGB ints with alpha in the top byte; for example, 0xFF2682FC is fully
     * opaque with red 0x26, green 0x82 and blue 0xFC. A fallback with alpha 0x00 draws nothing, so
     * new fallbacks need an explicit 0xFF alpha unless transparency is wanted.
     */
    public static class ColorResources {
        public static int getZdocLineColorLight() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Fully opaque fallback: alpha 0xFF, red 0x18, green 0x90, blue 0xFF.
            if (viewLoadService == null) return 0xFF1890FF;
            return viewLoadService.getColor("zdoc_line_color_light", R.color.zdoc_line_color_light);
        }

        public static int getZdocLineCornorColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // 0xFFFFFFFF is opaque white; several other color getters in this class share this
            // fallback.
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zdoc_line_cornor_color", R.color.zdoc_line_cornor_color);
        }

        public static int getZdocMessageTipsColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF000000;
            return viewLoadService.getColor("zdoc_message_tips_color", R.color.zdoc_message_tips_color);
        }

        /**
         * The fallback matches getZdocLineCornorColor's, so without a service the message
         * background and the corner line have the same color.
         */
        public static int getZdocMessageViewBgColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zdoc_message_view_bg_color", R.color.zdoc_message_view_bg_color);
        }

        /**
         * Paired with getZdocRetakeBorderColor and getZdocRetakeTextColor, which together style
         * one control.
         */
        public static int getZdocRetakeBg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Alpha 0x00 makes this fallback fully transparent, so only the border and the text of
            // the retake control remain visible without a service.
            if (viewLoadService == null) return 0x00000000;
            return viewLoadService.getColor("zdoc_retake_bg", R.color.zdoc_retake_bg);
        }

        /**
         * The border and text fallbacks are both 0xFF2682FC, which is also the submit background
         * fallback.
         */
        public static int getZdocRetakeBorderColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_retake_border_color", R.color.zdoc_retake_border_color);
        }

        public static int getZdocRetakeTextColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_retake_text_color", R.color.zdoc_retake_text_color);
        }

        /**
         * The submit background, border and confirm-button fallbacks all share 0xFF2682FC, so one
         * change to the resources does not update these literals.
         */
        public static int getZdocSubmitBg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_submit_bg", R.color.zdoc_submit_bg);
        }

        public static int getZdocSubmitBorderColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_submit_border_color", R.color.zdoc_submit_border_color);
        }

        /**
         * White text over the 0xFF2682FC submit background fallback.
         */
        public static int getZdocSubmitTextColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zdoc_submit_text_color", R.color.zdoc_submit_text_color);
        }

        /**
         * Track color behind the progress; the start and end getters below give the two ends of
         * the fill.
         */
        public static int getZfaceProgressBgColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFDFE6EB;
            return viewLoadService.getColor("zface_progress_bg_color", R.color.zface_progress_bg_color);
        }

        /**
         * End of the fill: 0xFF108EE9, a deeper blue than the start color below.
         */
        public static int getZfaceProgressEndColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF108EE9;
            return viewLoadService.getColor("zface_progress_end_color", R.color.zface_progress_end_color);
        }

        /**
         * Start of the fill: 0xFFC4E5FC, the lighter end; a gradient runs from this value to the
         * end color's 0xFF108EE9.
         */
        public static int getZfaceProgressStartColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFC4E5FC;
            return viewLoadService.getColor("zface_progress_start_color", R.color.zface_progress_start_color);
        }

        /**
         * Opaque white fallback, the same value as getTitlebarColor's, so title text and title bar
         * match when both fall back.
         */
        public static int getZfaceTitleTextColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zface_title_text_color", R.color.zface_title_text_color);
        }

        public static int getZfaceTopTipColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF468EE5;
            return viewLoadService.getColor("zface_top_tip_color", R.color.zface_top_tip_color);
        }

        /**
         * The same pattern with the early return written as a block; the fallback 0xFFAAAAAA
         * equals getZGrey2Color's.
         */
        public static int getBrandTextColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) {
                return 0xFFAAAAAA;
            }
            return viewLoadService.getColor("brand_text_color", R.color.brand_text_color);
        }

        /**
         * The cancel, message and OK dialog colors all fall back to 0xFF888888, the same value as
         * getZGreyColor, so the three look alike without a service.
         */
        public static int getDialogCancelColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF888888;
            return viewLoadService.getColor("dialog_cancel", R.color.dialog_cancel);
        }

        public static int getDialogMessageColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF888888;
            return viewLoadService.getColor("dialog_message", R.color.dialog_message);
        }

        /**
         * The OK color has the same fallback as cancel, so without a service the two buttons
         * cannot be told apart by color.
         */
        public static int getDialogOkColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF888888;
            return viewLoadService.getColor("dialog_ok", R.color.dialog_ok);
        }

        /**
         * Opaque black (0xFF000000); the title color stands apart from the grey used for the other
         * dialog parts.
         */
        public static int getDialogTitleColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF000000;
            return viewLoadService.getColor("dialog_title", R.color.dialog_title);
        }

        /**
         * The getter's name differs from the resource key it reads, so renaming the resource means
         * updating both the key string and the R reference here.
         */
        public static int getPinkBlueColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF6BCDFD;
            return viewLoadService.getColor("gcash_pinkblue", R.color.gcash_pinkblue);
        }

        /**
         * The back-label and title colors share the opaque black fallback.
         */
        public static int getTitleBackColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF000000;
            return viewLoadService.getColor("title_back_color", R.color.title_back_color);
        }

        public static int getTitleColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF000000;
            return viewLoadService.getColor("title_color", R.color.title_color);
        }

        /**
         * Base color for the title bar, and the fallback source for the start and end getters
         * below.
         */
        public static int getTitlebarColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("titlebar_color", R.color.titlebar_color);
        }

        /**
         * Read together with getTitlebarStartColor and getTitleBarBgAngle, which give the other
         * end of the bar's fill and its angle.
         */
        public static int getTitlebarEndColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Falls back through getTitlebarColor, which runs the service lookup again; if that is
            // also null, start and end both become 0xFFFFFFFF, so a gradient built from the two is
            // flat white.
            if (viewLoadService == null) return getTitlebarColor();
            return viewLoadService.getColor("titlebar_end_color", R.color.titlebar_end_color);
        }

        /**
         * 0xFFE3E3E3 is a light opaque grey, used alongside isTitleBarWithLine.
         */
        public static int getTitlebarSplitLineColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFE3E3E3;
            return viewLoadService.getColor("titlebar_split_line_color", R.color.titlebar_split_line_color);
        }

        public static int getTitlebarStartColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Falls back the same way as the end color, so a missing service always gives equal
            // start and end values from this code path.
            if (viewLoadService == null) return getTitlebarColor();
            return viewLoadService.getColor("titlebar_start_color", R.color.titlebar_start_color);
        }

        /**
         * Opaque black, 0xFF000000.
         */
        public static int getZBlackColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF000000;
            return viewLoadService.getColor("z_black", R.color.z_black);
        }

        /**
         * The 60 variant keeps the RGB of getZBlackColor and changes only the alpha.
         */
        public static int getZBlack60Color() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Alpha 0x99 is 153 of 255, about 60% opacity.
            if (viewLoadService == null) return 0x99000000;
            return viewLoadService.getColor("z_black_60", R.color.z_black_60);
        }

        /**
         * Opaque blue with red 0x00, green 0x8E and blue 0xE5.
         */
        public static int getZBlueColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF008EE5;
            return viewLoadService.getColor("z_blue", R.color.z_blue);
        }

        /**
         * The same RGB as getZBlueColor with a lowered alpha.
         */
        public static int getZBlue50Color() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Alpha 0x88 is 136 of 255, about 53% opacity, over RGB 0x008EE5.
            if (viewLoadService == null) return 0x88008EE5;
            return viewLoadService.getColor("z_blue_50", R.color.z_blue_50);
        }

        /**
         * 0xFF888888 is mid grey with all three channels at 0x88 (136).
         */
        public static int getZGreyColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF888888;
            return viewLoadService.getColor("z_grey", R.color.z_grey);
        }

        /**
         * Lighter than getZGreyColor: each channel is 0xAA (170) instead of 0x88.
         */
        public static int getZGrey2Color() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFAAAAAA;
            return viewLoadService.getColor("z_grey_2", R.color.z_grey_2);
        }

        /**
         * Darker than getZGreyColor: each channel is 0x58 (88).
         */
        public static int getZGrey3Color() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF585858;
            return viewLoadService.getColor("z_grey_3", R.color.z_grey_3);
        }

        /**
         * Opaque white; getZWhite50Color keeps the same RGB with a lower alpha.
         */
        public static int getZWhiteColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("z_white", R.color.z_white);
        }

        public static int getZWhite50Color() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Alpha 0x80 is 128 of 255, half opacity over white.
            if (viewLoadService == null) return 0x80FFFFFF;
            return viewLoadService.getColor("z_white_50", R.color.z_white_50);
        }

        /**
         * The normal and pressed states below share the fallback 0xFF2682FC, so without a service
         * the button shows no pressed feedback by color.
         */
        public static int getZdocConfirmBtnNormalColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_confirm_btn_normal_color", R.color.zdoc_confirm_btn_normal_color);
        }

        public static int getZdocConfirmBtnPressColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFF2682FC;
            return viewLoadService.getColor("zdoc_confirm_btn_press_color", R.color.zdoc_confirm_btn_press_color);
        }

        /**
         * A translucent frame background, drawn over whatever lies behind it.
         */
        public static int getZdocFrameBgColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // The same 0x99 alpha (about 60%) as getZBlack60Color's fallback.
            if (viewLoadService == null) return 0x99000000;
            return viewLoadService.getColor("zdoc_frame_bg_color", R.color.zdoc_frame_bg_color);
        }

        public static int getZdocFrameTipsColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zdoc_frame_tips_color", R.color.zdoc_frame_tips_color);
        }

        /**
         * The fallback is opaque white, while getZdocLineColorLight falls back to 0xFF1890FF; the
         * two fallbacks give distinct line states.
         */
        public static int getZdocLineColor() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return 0xFFFFFFFF;
            return viewLoadService.getColor("zdoc_line_color", R.color.zdoc_line_color);
        }
    }

    /**
     * Fallback strings are literals in the code, not reads of the R strings, so edits to the
     * packaged string resources do not change what is shown when no service exists. Several
     * getters share identical fallback literals, noted below.
     */
    public static class StringResources {

        /**
         * Same pattern as the other string getters: a literal fallback, then getString with the
         * name key and the R id.
         */
        public static String getZdocMsgStackTime() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "非常好";
            return viewLoadService.getString("zdoc_msg_stack_time", R.string.zdoc_msg_stack_time);
        }

        public static String getZdocMsgTilting() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请避免倾斜";
            return viewLoadService.getString("zdoc_msg_tilting", R.string.zdoc_msg_tilting);
        }

        public static String getZdocMsgTooClose() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请拿远一点";
            return viewLoadService.getString("zdoc_msg_too_close", R.string.zdoc_msg_too_close);
        }

        public static String getZdocMsgTooFar() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请拿近一点";
            return viewLoadService.getString("zdoc_msg_too_far", R.string.zdoc_msg_too_far);
        }

        /**
         * The no-document, unknown and wrong-document message getters all return the same fallback
         * literal.
         */
        public static String getZdocNoDocumentMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到符合要求的证件";
            return viewLoadService.getString("zdoc_no_document_msg", R.string.zdoc_no_document_msg);
        }

        /**
         * The no-document, unknown and wrong-document title getters likewise share one fallback
         * literal.
         */
        public static String getZdocNoDocumentTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到证件";
            return viewLoadService.getString("zdoc_no_document_title", R.string.zdoc_no_document_title);
        }

        public static String getZdocNofaceMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请确保证件清晰无反光";
            return viewLoadService.getString("zdoc_noface_msg", R.string.zdoc_noface_msg);
        }

        /**
         * Its fallback equals those of getZdocBlurTitle and getZdocExposureTitle.
         */
        public static String getZdocNofaceTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "证件不完整";
            return viewLoadService.getString("zdoc_noface_title", R.string.zdoc_noface_title);
        }

        /**
         * The literal is returned exactly as written, including its trailing characters.
         */
        public static String getZdocProcessing() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "正在处理..…";
            return viewLoadService.getString("zdoc_processing", R.string.zdoc_processing);
        }

        public static String getZdocRetry() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "重新拍摄";
            return viewLoadService.getString("zdoc_retry", R.string.zdoc_retry);
        }

        /**
         * The got-it labels for retry-max, camera init error, system error and unsupported device
         * all share one fallback literal.
         */
        public static String getZdocRetryMaxGotIt() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "我知道了";
            return viewLoadService.getString("zdoc_retry_max_got_it", R.string.zdoc_retry_max_got_it);
        }

        /**
         * Paired with getZdocRetryMaxTitle and getZdocRetryMaxGotIt as the title, body and button
         * text for one message.
         */
        public static String getZdocRetryMaxMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "尝试次数过多，请稍后再试";
            return viewLoadService.getString("zdoc_retry_max_msg", R.string.zdoc_retry_max_msg);
        }

        public static String getZdocRetryMaxTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "操作失败";
            return viewLoadService.getString("zdoc_retry_max_title", R.string.zdoc_retry_max_title);
        }

        /**
         * The fallback is a full sentence with its own closing punctuation, so a caller appending
         * text gets it after that mark.
         */
        public static String getZdocScanTipsDetail() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请把证件对齐方框，四条边都变成蓝色后会自动采集.";
            return viewLoadService.getString("zdoc_scan_tips_detail", R.string.zdoc_scan_tips_detail);
        }

        /**
         * Submit label; the matching button colors come from the getZdocSubmit color getters in
         * ColorResources.
         */
        public static String getZdocSubmit() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "确认清晰";
            return viewLoadService.getString("zdoc_submit", R.string.zdoc_submit);
        }

        public static String getZdocSuccess() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "成功提交!";
            return viewLoadService.getString("zdoc_success", R.string.zdoc_success);
        }

        /**
         * Title strings may carry padding, so trimming or measuring them changes their visible
         * position.
         */
        public static String getZdocTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Three U+00A0 no-break spaces pad the fallback title; String.trim does not strip them
            // because it removes only characters up to U+0020.
            if (viewLoadService == null) return "\u00A0\u00A0\u00A0证件验证";
            return viewLoadService.getString("zdoc_title", R.string.zdoc_title);
        }

        /**
         * Same fallback literal as getZdocNoDocumentMsg.
         */
        public static String getZdocUnknowMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到符合要求的证件";
            return viewLoadService.getString("zdoc_unknow_msg", R.string.zdoc_unknow_msg);
        }

        /**
         * Same fallback literal as getZdocNoDocumentTitle.
         */
        public static String getZdocUnknowTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到证件";
            return viewLoadService.getString("zdoc_unknow_title", R.string.zdoc_unknow_title);
        }

        /**
         * The user-cancel title, message and the quit and stay labels form one set of dialog
         * texts.
         */
        public static String getZdocUserCancelMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "保证证件清晰无反光，更容易成功.";
            return viewLoadService.getString("zdoc_user_cancel_msg", R.string.zdoc_user_cancel_msg);
        }

        /**
         * Its fallback literal is shared by getZfaceCameraWithoutPermissionQuit,
         * getZdocCameraPermissionNotAllow and getZdocDialogClose.
         */
        public static String getZdocUserCancelQuit() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "退出";
            return viewLoadService.getString("zdoc_user_cancel_quit", R.string.zdoc_user_cancel_quit);
        }

        public static String getZdocUserCancelStay() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "再试一次";
            return viewLoadService.getString("zdoc_user_cancel_stay", R.string.zdoc_user_cancel_stay);
        }

        /**
         * The title of the user-cancel set; each piece of the set runs its own service lookup.
         */
        public static String getZdocUserCancelTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "确定退出吗?";
            return viewLoadService.getString("zdoc_user_cancel_title", R.string.zdoc_user_cancel_title);
        }

        /**
         * Its fallback matches getZdocNoDocumentMsg and getZdocUnknowMsg, so without a service
         * these three outcomes cannot be told apart by their message text.
         */
        public static String getZdocWrongDocumentMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到符合要求的证件";
            return viewLoadService.getString("zdoc_wrong_document_msg", R.string.zdoc_wrong_document_msg);
        }

        /**
         * Its fallback matches the no-document and unknown titles, for the same reason.
         */
        public static String getZdocWrongDocumentTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "没有检测到证件";
            return viewLoadService.getString("zdoc_wrong_document_title", R.string.zdoc_wrong_document_title);
        }

        /**
         * One of four getters whose fallback is the same acknowledgement literal.
         */
        public static String getZfaceCameraInitErrorGotIt() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "我知道了";
            return viewLoadService.getString("zface_camera_init_error_got_it", R.string.zface_camera_init_error_got_it);
        }

        /**
         * Reads the key main_message_default, which has no zdoc or zface prefix like most other
         * keys.
         */
        public static String getMainMessageDefault() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请把证件放入框内";
            return viewLoadService.getString("main_message_default", R.string.main_message_default);
        }

        /**
         * Paired with getZfaceCameraInitErrorGotIt as the message and its button.
         */
        public static String getZfaceCameraInitErrorMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "当前摄像头打开异常，请尝试退出重试";
            return viewLoadService.getString("zface_camera_init_error_msg", R.string.zface_camera_init_error_msg);
        }

        /**
         * The system-error set is the title, message and got-it getters, which are spread through
         * this class rather than grouped together.
         */
        public static String getSystemErrorGotIt() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "我知道了";
            return viewLoadService.getString("system_error_got_it", R.string.system_error_got_it);
        }

        /**
         * Its fallback equals getZdocCameraPermissionSettings's, so the zface and zdoc permission
         * prompts share one label when no service exists.
         */
        public static String getZfaceCameraWithoutPermissionGoSettings() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "开启权限";
            return viewLoadService.getString("zface_camera_without_permission_go_settings", R.string.zface_camera_without_permission_go_settings);
        }

        /**
         * Paired with getSystemErrorTitle and getSystemErrorGotIt.
         */
        public static String getSystemErrorMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "系统错误，请稍后再试";
            return viewLoadService.getString("system_error_msg", R.string.system_error_msg);
        }

        /**
         * Its fallback equals getZdocCameraPermissionMsg's; both read separate keys, so the
         * service may still return different texts.
         */
        public static String getZfaceCameraWithoutPermissionMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请开启相机权限，或返回重试";
            return viewLoadService.getString("zface_camera_without_permission_msg", R.string.zface_camera_without_permission_msg);
        }

        /**
         * Title of the system-error set.
         */
        public static String getSystemErrorTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "系统错误";
            return viewLoadService.getString("system_error_title", R.string.system_error_title);
        }

        public static String getZfaceCameraWithoutPermissionQuit() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "退出";
            return viewLoadService.getString("zface_camera_without_permission_quit", R.string.zface_camera_without_permission_quit);
        }

        /**
         * The only string getter whose fallback has no visible text.
         */
        public static String getTitleBack() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "";
            return viewLoadService.getString("title_back", R.string.title_back);
        }

        /**
         * Its fallback equals getZdocCameraPermissionTitle's.
         */
        public static String getZfaceCameraWithoutPermissionTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "无法启动相机";
            return viewLoadService.getString("zface_camera_without_permission_title", R.string.zface_camera_without_permission_title);
        }

        /**
         * Its fallback equals getZdocNofaceMsg's and getZdocImperfectTitle's.
         */
        public static String getZdocBlurMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请确保证件清晰无反光";
            return viewLoadService.getString("zdoc_blur_msg", R.string.zdoc_blur_msg);
        }

        /**
         * Another of the four getters sharing the acknowledgement fallback.
         */
        public static String getZfaceDeviceUnsupportGotIt() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "我知道了";
            return viewLoadService.getString("zface_device_unsupport_got_it", R.string.zface_device_unsupport_got_it);
        }

        /**
         * One of the three titles sharing a single fallback literal, together with the noface and
         * exposure titles.
         */
        public static String getZdocBlurTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "证件不完整";
            return viewLoadService.getString("zdoc_blur_title", R.string.zdoc_blur_title);
        }

        /**
         * Paired with getZfaceDeviceUnsupportGotIt as the message and its button.
         */
        public static String getZfaceDeviceUnsupportMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "您的移动设备不支持刷脸认证";
            return viewLoadService.getString("zface_device_unsupport_msg", R.string.zface_device_unsupport_msg);
        }

        /**
         * The zdoc counterpart of getZfaceCameraWithoutPermissionMsg, with an identical fallback.
         */
        public static String getZdocCameraPermissionMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请开启相机权限，或返回重试";
            return viewLoadService.getString("zdoc_camera_permission_msg", R.string.zdoc_camera_permission_msg);
        }

        /**
         * The lookup key differs from the getter's name, so a search by method name will not find
         * the resource key.
         */
        public static String getBrandText() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            // Color for this text comes separately from ColorResources.getBrandTextColor.
            if (viewLoadService == null) return "Powered by DRABELIO";
            return viewLoadService.getString("drabelio_brand", R.string.drabelio_brand);
        }

        /**
         * The quit label in the zdoc camera-permission set; its fallback equals
         * getZdocCameraPermissionSettings's counterpart in the zface set only for settings, not
         * for this label.
         */
        public static String getZdocCameraPermissionNotAllow() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "退出";
            return viewLoadService.getString("zdoc_camera_permission_not_allow", R.string.zdoc_camera_permission_not_allow);
        }

        /**
         * The same fallback as getZfaceCameraWithoutPermissionGoSettings.
         */
        public static String getZdocCameraPermissionSettings() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "开启权限";
            return viewLoadService.getString("zdoc_camera_permission_settings", R.string.zdoc_camera_permission_settings);
        }

        /**
         * The title of the zdoc camera-permission set.
         */
        public static String getZdocCameraPermissionTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "无法启动相机";
            return viewLoadService.getString("zdoc_camera_permission_title", R.string.zdoc_camera_permission_title);
        }

        /**
         * Capture prompt; getMainMessageDefault and getZdocCapture have different fallbacks even
         * though both read as placement prompts.
         */
        public static String getZdocCapture() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请把证件放入框架内部，确保清晰无反光";
            return viewLoadService.getString("zdoc_capture", R.string.zdoc_capture);
        }

        /**
         * Confirm prompt shown alongside the submit and retake controls, whose labels come from
         * getZdocSubmit and getZdocRetry.
         */
        public static String getZdocConfirm() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请检查是否清晰，无反光，无遮挡";
            return viewLoadService.getString("zdoc_confirm", R.string.zdoc_confirm);
        }

        /**
         * Close and retry labels for a zdoc dialog; their fallbacks match the user-cancel quit and
         * stay labels.
         */
        public static String getZdocDialogClose() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "退出";
            return viewLoadService.getString("zdoc_dialog_close", R.string.zdoc_dialog_close);
        }

        /**
         * Same fallback literal as getZdocUserCancelStay.
         */
        public static String getZdocDialogRetry() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "再试一次";
            return viewLoadService.getString("zdoc_dialog_retry", R.string.zdoc_dialog_retry);
        }

        /**
         * Paired with getZdocExpiredDocumentTitle as the message and title for one outcome.
         */
        public static String getZdocExpiredDocumentMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "确保证件类型符合要求，在有效期之内";
            return viewLoadService.getString("zdoc_expired_document_msg", R.string.zdoc_expired_document_msg);
        }

        /**
         * Expired-document title; this literal is not shared with any other getter.
         */
        public static String getZdocExpiredDocumentTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "证件已过期";
            return viewLoadService.getString("zdoc_expired_document_title", R.string.zdoc_expired_document_title);
        }

        /**
         * Differs from the getZdocNofaceMsg fallback by its first character, so the two are not
         * interchangeable when compared as strings.
         */
        public static String getZdocExposureMsg() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "确保证件清晰无反光";
            return viewLoadService.getString("zdoc_exposure_msg", R.string.zdoc_exposure_msg);
        }

        /**
         * Same fallback literal as getZdocNofaceTitle and getZdocBlurTitle.
         */
        public static String getZdocExposureTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "证件不完整";
            return viewLoadService.getString("zdoc_exposure_title", R.string.zdoc_exposure_title);
        }

        /**
         * Despite being a title getter, its fallback equals the getZdocNofaceMsg and
         * getZdocBlurMsg message fallbacks.
         */
        public static String getZdocImperfectTitle() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请确保证件清晰无反光";
            return viewLoadService.getString("zdoc_imperfect_title", R.string.zdoc_imperfect_title);
        }

        /**
         * The short zdoc_msg prompts below each map one capture condition to one key.
         */
        public static String getZdocMsgBlur() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "保持不动";
            return viewLoadService.getString("zdoc_msg_blur", R.string.zdoc_msg_blur);
        }

        /**
         * Same fallback literal as getZdocMsgTooClose, so without a service these two prompts show
         * the same text.
         */
        public static String getZdocMsgIntegrity() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请拿远一点";
            return viewLoadService.getString("zdoc_msg_integrity", R.string.zdoc_msg_integrity);
        }

        /**
         * Prompt for the no-card condition; it reads its own key, separate from the no-document
         * dialog strings.
         */
        public static String getZdocMsgNoCard() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请扫描证件";
            return viewLoadService.getString("zdoc_msg_no_card", R.string.zdoc_msg_no_card);
        }

        /**
         * Occlusion prompt with its own unique fallback.
         */
        public static String getZdocMsgOcclusion() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请避免遮挡";
            return viewLoadService.getString("zdoc_msg_occlusion", R.string.zdoc_msg_occlusion);
        }

        /**
         * Reflection prompt with its own unique fallback.
         */
        public static String getZdocMsgReflection() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请避免反光";
            return viewLoadService.getString("zdoc_msg_reflection", R.string.zdoc_msg_reflection);
        }

        /**
         * Shadow prompt, the last of the zdoc_msg group; like every getter here, it runs the
         * service lookup again on each call.
         */
        public static String getZdocMsgShadow() {
            ViewLoadService viewLoadService = ZetaResources.getViewLoadService();
            if (viewLoadService == null) return "请避免阴影";
            return viewLoadService.getString("zdoc_msg_shadow", R.string.zdoc_msg_shadow);
        }
    }
}
