/*
 * Declares a JPush common service subclass that adds no behaviour of its own.
 */
package com.hm.moveztian.utils.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
