/*
 * Connects the account service to the server and to listeners of account changes. start refreshes
 * the accounts only for a logged-in member, and requestAccountInfo enqueues the accounts request
 * with the caller's callback. ChangeObservable keeps one Observable per kind string, made on first
 * use; observers join a kind, and notifyChange reaches only that kind's observers.
 */
package com.melritec.account.helper;

import com.melritec.common.router.service.AccountService;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import api.AccountApi;
import callback.RequestCallback;

/**
 * The account service's link to the server: loads the member's capital accounts and tells
 * observers of account changes (by kind, e.g. AccountChangeObservable.ACCOUNT_CHANNEL_CHANGE).
 */
public class AccountHelper {
    private final AccountService service;
    private final ChangeObservable observable = new ChangeObservable();

    public AccountHelper(AccountService service) {
        this.service = service;
    }

    /** At startup: a logged-in member's accounts are loaded again. */
    public void start() {
        if (service.isLoggedIn()) {
            service.refreshAccountStatus(null);
        }
    }

    /** The accounts answer as it came (JSON of CreateAccountInfoBean). */
    public void requestAccountInfo(RequestCallback<String> callback) {
        AccountApi.INSTANCE.getAccountStatus().enqueue(callback);
    }

    public ChangeObservable getObservable() {
        return observable;
    }

    public static class ChangeObservable implements AccountService.AccountChangeObservable {
        private final Map<String, KindObservable> kinds = new HashMap<>();

        /**
         * Synchronized so two threads asking for a new kind at once get the same observable;
         * notifyChange on a kind nobody watches still creates an empty one.
         */
        private synchronized KindObservable kind(String what) {
            KindObservable kind = kinds.get(what);
            if (kind == null) {
                kind = new KindObservable();
                kinds.put(what, kind);
            }
            return kind;
        }

        @Override
        public void observeChange(String what, Observer observer) {
            kind(what).addObserver(observer);
        }

        @Override
        public synchronized void deleteObserver(Observer observer) {
            // The caller names no kind, so the observer is taken off every kind it may have
            // joined.
            for (KindObservable kind : kinds.values()) {
                kind.deleteObserver(observer);
            }
        }

        public void notifyChange(String what, Object arg) {
            KindObservable kind = kind(what);
            // Observable.notifyObservers does nothing unless the changed flag is set, so without
            // this no observer would hear; notifying clears the flag again.
            kind.changed();
            kind.notifyObservers(arg);
        }
    }

    /**
     * Needed because setChanged is protected in Observable.
     */
    private static class KindObservable extends Observable {
        void changed() {
            setChanged();
        }
    }
}
