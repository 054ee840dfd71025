package com.elrotro.mgarden.bean;

import com.elrotro.mgarden.utils.netutils.NetResult;

/**
 * Reply of the third-party login: result and description as in every server reply.
 */
public class BResponceBean extends NetResult {
}
