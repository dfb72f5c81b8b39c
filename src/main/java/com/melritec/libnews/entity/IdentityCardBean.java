package com.melritec.libnews.entity;

/** What the server read from a photo of an identity card. */
public class IdentityCardBean {
    public IdentityCardInfo id_document;
}
