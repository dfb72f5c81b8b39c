package com.melritec.account.mvp.model.entity;

import java.util.List;

/**
 * Agreements the member has yet to accept: whether any applies (hit), the agreements to link
 * (highlights) and the texts of the dialogs that ask (windows).
 */
public class AgreementInfo {
    private boolean hit;
    private List<HighlightsBean> highlights;
    private WindowsBean windows;

    public boolean isHit() {
        return hit;
    }

    public List<HighlightsBean> getHighlights() {
        return highlights;
    }

    public WindowsBean getWindows() {
        return windows;
    }

    /** One agreement: its key and version (sent back on accepting), shown name and page. */
    public static class HighlightsBean {
        private String key;
        private String version;
        private String name;
        private String url;

        public String getKey() {
            return key;
        }

        public String getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The main dialog, and the ones after agreeing or cancelling. */
    public static class WindowsBean {
        private DialogBean main;
        private DialogBean agree;
        private DialogBean cancel;

        public DialogBean getMain() {
            return main;
        }

        public DialogBean getAgree() {
            return agree;
        }

        public DialogBean getCancel() {
            return cancel;
        }

        public static class DialogBean {
            private String title;
            private String text_main;
            private String text_explain;
            private String btn_cancel;
            private String btn_agree;

            public String getTitle() {
                return title;
            }

            public String getText_main() {
                return text_main;
            }

            public String getText_explain() {
                return text_explain;
            }

            public String getBtn_cancel() {
                return btn_cancel;
            }

            public String getBtn_agree() {
                return btn_agree;
            }
        }
    }
}
