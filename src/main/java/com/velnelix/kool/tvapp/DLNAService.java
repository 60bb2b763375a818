/*
 * Abstract Service with no members; subclasses must supply onBind and any other behavior.
 */
package com.velnelix.kool.tvapp;

import android.app.Service;

public abstract class DLNAService extends Service {
}
