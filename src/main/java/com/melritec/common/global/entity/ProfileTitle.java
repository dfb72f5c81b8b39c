package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The titles shown on a member's profile (certification, holding, profit, invest style); JSON names.
 */
public class ProfileTitle implements Serializable {
    public CertInfo cert_Info;
    public Shown holding;
    public Shown profit;
    public InvestStyle invest_style;

    public static class CertInfo implements Serializable {
        public String name;
    }

    /** A title that exists, may be shown to other members, and its rank (profit). */
    public static class Shown implements Serializable {
        public boolean exist;
        public boolean displayable;
        public String rank;
    }

    public static class InvestStyle implements Serializable {
        public int invest_style_grid;
        /** 1: the member shows the style on the profile. */
        public int show_invest_style;
        public String invest_style_description;
    }
}
