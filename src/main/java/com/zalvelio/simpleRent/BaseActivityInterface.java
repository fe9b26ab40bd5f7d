/*
 * Contract for the base screens, made of signatures only. How the two disMissProgress variants
 * differ is decided by each implementing screen.
 */
package com.zalvelio.simpleRent;

import java.io.Serializable;

/**
 * What every base screen offers: progress dialogs, short messages and broadcasts of a payload.
 */
public interface BaseActivityInterface {

    void showProgress(String text);

    void disMissProgress();

    void disMissProgress(String text);

    void progressDidDisMiss();

    void showAlertMessage(String message);

    void postNotification(Serializable data, String type);
}
