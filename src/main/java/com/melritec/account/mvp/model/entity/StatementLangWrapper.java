package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The statement languages (GET /v1/account/statement/langs). */
public class StatementLangWrapper {
    public List<StatementLang> langs;
}
