package com.jalrafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The live-config request (protobuf lite) is written and read back field for field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigRequestTest {

    @Test
    public void requestReadsBackAsWritten() throws Exception {
        ConfigRequest request = ConfigRequest.newBuilder()
                .setDevice(Device.newBuilder()
                        .setAppName()
                        .setOsVersion(Version.newBuilder().setName("15").setCode("35"))
                        .setManufacturerName("maker")
                        .setDeviceId("device-1"))
                .setUser(User.newBuilder().setUidx("uidx-1").setEmail("user@example.com"))
                .setAppVersion(Version.newBuilder().setName("4.2403.20").setCode("80110471"))
                .setInstallationId("installation-1")
                .setDefaultTenant()
                .addAllVariants(Arrays.asList("15", "80110471", "default"))
                .build();

        byte[] wire = request.toByteArray();
        ConfigRequest parsed = request.getParserForType().parseFrom(wire);

        assertEquals(request, parsed);
        assertArrayEquals(wire, parsed.toByteArray());
    }
}
