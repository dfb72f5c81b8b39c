package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The featured campaign card of the Mine tab: state 0-4 (1 ongoing, 3/4 over), its rewards and progress bars. */
public class OperationalActivitiesInfo {
    public int state;
    public String title;
    public String rewardExtra;
    public String link;
    public boolean isMixVertical;
    public RewardInfo reward_info;
    public Progress progress;

    public static class RewardInfo {
        public String title;
        public String description;
        public List<Reward> rewards;
    }

    public static class Reward {
        public String title;
        public String image;
    }

    public static class Progress {
        public List<ProgressBean> data;
    }

    /** style 1 steps (text when fewer than 2 nodes), 2 overlay, 3 plain bar, else text. */
    public static class ProgressBean {
        public int style;
        public String description;
        public int current_value;
        public int totalProgress;
        public List<ProgressNode> progress_nodes;
    }

    /** state 1 finished, 2 succeeded, 3 failed, else not reached. */
    public static class ProgressNode {
        public String title;
        public int value;
        public int state;
    }
}
