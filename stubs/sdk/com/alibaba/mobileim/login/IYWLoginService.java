// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.login.IYWLoginService): the kit's sign-in service.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void login(YWLoginParam param, IWxCallback callback);
}
