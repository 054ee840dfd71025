package com.elrotro.mgarden.ui;

/**
 * Web page for messages, coupons, reports and other in-app links; opened with the inherited
 * open/openWithOption.
 */
public class MessageCenterActivity extends CourseCenterActivity {
}
