/*
 * Checks that creating the start-up provider in TIMPushTestBase, with no further call, leaves a
 * register bean, brand id 2002 and default business id 20002 in place.
 */
package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.qcloud.tim.push.utils.TIMPushUtils;

import org.junit.Test;

public class TIMPushStartTest extends TIMPushTestBase {
    @Test
    public void providerStartsServiceWithConfigAndBrand() {
        assertNotNull(TIMPushConfig.getInstance().getRegisterPushBean());
        assertEquals(2002, TIMPushConfig.getInstance().getBrandId());
        assertEquals(20002, TIMPushUtils.getDefaultBusinessId());
    }
}
