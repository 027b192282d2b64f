/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.valtazo.online.activity;

import com.talvatia.online.classroom.app.BaseActivity;

public class NewInteractionActivity extends BaseActivity {
}
