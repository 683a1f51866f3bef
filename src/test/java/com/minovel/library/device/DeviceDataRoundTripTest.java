/*
 * Checks that each device SmartDeviceFactory returns for a listed type code hands back, from
 * getDataFieldTypeOne, the same type-01 hex frame it was given through setTypeOneData. Every
 * device comes from create, which sets an entity first. Every frame is fed behind a 000001 prefix
 * that the rebuilt frame does not carry. Other tests edit one byte of a frame, feed frames shorter
 * than a full report, and mix in type-two data. A further check calls open(true) on devices given
 * no usable frame, which must leave PacketManager's cache empty.
 */
package com.minovel.library.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minovel.library.application.SdkApplication;
import com.minovel.library.data.PacketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every device SmartDeviceFactory creates reads a type-01 data frame and builds the same frame
 * back, so a write sends the device what it reported plus the user's change.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataRoundTripTest {
    /**
     * HEAT is 54 hex characters, 27 bytes. Seven type codes below expect it back, and the
     * mode-temperature test edits it. It is also the length a 14-byte status must be padded to in
     * the short-frame test.
     */
    private static final String HEAT = "32020000010A013264FF0A030001004A0103010A4A006401016400";
    /**
     * LONG is only a shared prefix: each case that uses it appends its own tail, and two of them
     * also rewrite byte runs inside it. A change here moves four expectations in the first test
     * and two in the second.
     */
    private static final String LONG = "32024A00010A013264000A0300014A4A0103010A4A00640103640064644A0003000A02284A020A"
            + "0164280A020164640332010A0164006403500A4A3250645032280302030164280A503250286401010A4A0232025"
            + "04A00010A6432323264506450010128500100";

    @Test
    public void everyFactoryDeviceBuildsBackTheFrameItRead() {
        // Each row pairs a type code with the frame that device must return character for
        // character.
        String[][] cases = {
                {"00000001", HEAT}, {"00000002", HEAT}, {"00000004", HEAT}, {"00000401", HEAT},
                {"11223355", HEAT}, {"11223366", HEAT}, {"11223377", HEAT},
                {"00000010", "32024A00010A013264FF0A030001004A0103010A4A006401016400"},
                {"00000410", "32024A00010A013264FF0A030001004A0103010A4A006401016400"},
                {"00000007", "32024A00010A013264000A03000100"},
                {"00000101", "32024A00010A013264FF0A0300014A4A0103010A4A006401016400"},
                {"11223344", "32024A00010A013264FF0A0300014A4A0103010A4A006401016400"},
                {"00000006", "32020000010A013264FF0A030001004A0103010AFF006401016400"},
                {"00000406", "32020000010A013264FF0A030001004A0103010AFF006401016400"},
                {"00020001", "32024A00010A013264000A0300014A4A0103020A4A0064010364006464"},
                {"00000003", "32024A00010A013264000A0300014A4A0103010A4A0064010364"},
                {"00060001", LONG + "016450"},
                {"00080001", LONG.substring(0, 182).replace("03500A4A", "034A0A4A") + "32"},
                {"00080002", LONG.replace("03500A4A", "03000A4A").replace("03020301", "03020328") + "028"},
                {"00070001", LONG + "286450284A320050320264015000032802034A4A500102504A0A28024A0A284A324A03020102"
                        + "02030300506402002800024A0A326401"},
        };
        for (String[] c : cases) {
            SmartDevice device = create(c[0]);
            // The assertion shows the rebuilt frame leaves out the 000001 prefix that
            // setTypeOneData is given.
            device.setTypeOneData("000001" + c[1]);
            assertEquals("type " + c[0], c[1], device.getDataFieldTypeOne());
        }
        // the engineering air panel appends its link state after the frame it read
        SmartDevice airKing = create("00070101");
        String frame = "32024A00010A013264000A0300014A000103010A4A006401";
        airKing.setTypeOneData("000001" + frame);
        assertTrue(airKing.getDataFieldTypeOne().startsWith(frame + "32"));
    }

    @Test
    public void framesShorterThanTheFullReportBuildBackWithoutThrowingOrShifting() {
        // thermostats that only sent the 14-byte status: each field stays one byte
        String status = "32020000010A013264FF0A030001";
        // RadiatorDevice is built directly instead of through the factory, so the next line gives
        // it the entity create would have set.
        SmartDevice[] heats = {create("00000001"), create("00000010"), create("00000006"),
                new RadiatorDevice(RuntimeEnvironment.getApplication())};
        heats[3].setDeviceEntity("00000001", "A1B2C3D4E5F6", "0A0B0C0D0E0F");
        for (SmartDevice heat : heats) {
            heat.setTypeOneData("000001" + status);
            String frame = heat.getDataFieldTypeOne();
            // The 14 bytes read must rebuild into the full 54 characters rather than a frame that
            // stops short. Byte 16, characters 32 to 34, must then come out as 00.
            assertEquals(heat.getClass().getSimpleName(), 54, frame.length());
            assertEquals("00", frame.substring(32, 34));
        }
        SmartDevice power = create("00000003");
        // This is a 13-byte frame. Java string concatenation turns a null field into the text
        // null, which is what the check looks for.
        power.setTypeOneData("000001" + "32024A00010A013264000A0300");
        assertFalse(power.getDataFieldTypeOne().contains("null"));

        // reports that end before the state bytes go back as they came
        String[][] unpatched = {{"00080001", LONG.substring(0, 88)}, {"00080002", LONG.substring(0, 88)},
                {"00020001", "32024A00010A013264000A0300014A4A"},
                {"00020001", "32024A00010A013264000A0300014A4A0103020A4A"}};
        for (String[] c : unpatched) {
            SmartDevice device = create(c[0]);
            device.setTypeOneData("000001" + c[1]);
            assertEquals(c[0], c[1], device.getDataFieldTypeOne());
        }
        // a boiler frame too short for its status is ignored
        SmartDevice boiler = create("00020001");
        // The frame is only 8 bytes and there is no assertion, so passing means setTypeOneData did
        // not throw. This boiler is reused below without any usable data.
        boiler.setTypeOneData("000001" + "32024A00010A0132");

        // boilers that have sent nothing yet have nothing to build a write on
        SdkApplication.getInstance(RuntimeEnvironment.getApplication()).setAppStatus(SdkApplication.AppStatus.READY);
        PacketManager.removeDevicePackage();
        ((RocDevice) create("00060001")).open(true);
        ((BoilerDevice) boiler).open(true);
        assertTrue(PacketManager.getAllCachedPacket().isEmpty());
        // nor has a device without an entity anything to connect to
        SmartDeviceFactory.getSmartDeviceInstance("00000001", RuntimeEnvironment.getApplication()).start();
    }

    @Test
    public void aModeTemperatureTheDeviceUnsetsIsSentBackUnset() {
        String set = HEAT;
        // unset copies HEAT but puts FF in characters 34 to 36, byte 17, where HEAT has 03.
        String unset = HEAT.substring(0, 34) + "FF" + HEAT.substring(36);
        for (String type : new String[]{"00000001", "00000010", "00000006"}) {
            SmartDevice device = create(type);
            device.setTypeOneData("000001" + set);
            // The second frame goes to the same device as the first, so the device must report FF
            // rather than keep the 03 it read before.
            device.setTypeOneData("000001" + unset);
            assertEquals(type, "FF", device.getDataFieldTypeOne().substring(34, 36));
        }
    }

    @Test
    public void airPanelReadsItsOneBatteryByteAndKeepsTheTypeTwoTailApart() {
        String frame = "32024A00010A013264FF0A0300014A4A0103010A4A006401016400";
        SmartDevice air = create("00000101");
        air.setTypeOneData("000001" + frame);
        assertEquals(0, air.getPower()); // FF: no reading
        // Byte 9, characters 18 to 20, becomes 1E, which is 30 in decimal and the value getPower
        // must return.
        air.setTypeOneData("000001" + frame.substring(0, 18) + "1E" + frame.substring(20));
        assertEquals(30, air.getPower());
        // The original frame is restored before the type-two data arrives, so the last assertion
        // compares against an unedited type-one frame.
        air.setTypeOneData("000001" + frame);
        // Type-two data must leave the type-one frame exactly as read.
        air.setTypeTwoData("000002" + "0A4A0A00000000000000000000000000000000000000ABCD");
        assertEquals(frame, air.getDataFieldTypeOne());
    }

    /**
     * Every device made here gets an entity carrying its own type code plus the same two fixed hex
     * strings.
     */
    private static SmartDevice create(String type) {
        SmartDevice device = SmartDeviceFactory.getSmartDeviceInstance(type, RuntimeEnvironment.getApplication());
        device.setDeviceEntity(type, "A1B2C3D4E5F6", "0A0B0C0D0E0F");
        return device;
    }
}
