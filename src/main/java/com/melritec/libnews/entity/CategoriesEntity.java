package com.melritec.libnews.entity;

import java.util.List;

/** The college's course categories: slug (e.g. "warrants") and the name shown. */
public class CategoriesEntity {

    public static class Categories {
        public String slug;
        public String alias_name = "";
    }

    public List<Categories> categories;
}
