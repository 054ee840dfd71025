package com.elrotro.mgarden.ui;

/**
 * Web page for share activities; started with the extra "url".
 */
public class ShareDialogActivity extends CourseCenterActivity {
}
