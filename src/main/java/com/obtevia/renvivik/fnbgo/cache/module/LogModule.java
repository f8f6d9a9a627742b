package com.obtevia.renvivik.fnbgo.cache.module;

import app.data.model.Notification;

import io.realm.annotations.RealmModule;

/**
 * Module used for logging
 *
 */
@RealmModule(
        classes = Notification.class)
public class LogModule {
}
