package com.jalrafen.android.refer;

import com.jalrafen.android.refer.service.ReferNEarnService;

public class ReferHelper {

    //Device Ineligible
    public static final int DEVICE_INELIGIBLE = 11111;

    public static final int FRESH_INSTALL = 10000;
    public static final int PROGRAM_INACTIVE = 10001;
    public static final int UNREGISTERED_DEVICE =10002;

    public ReferNEarnService referNEarnService = new ReferNEarnService();
}
