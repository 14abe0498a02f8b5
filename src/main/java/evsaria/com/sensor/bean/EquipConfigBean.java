/*
 * LitePal record, via DataSupport, of one equipment configuration as nine private fields; the
 * class declares no methods of its own.
 */
package evsaria.com.sensor.bean;

import org.litepal.crud.DataSupport;

public class EquipConfigBean extends DataSupport {
    private String bearingKinds;
    private int defaultParam;
    private String whichMechine;
    private String mouldID;
    private String strutKinds;
    private String localImage;
    private String netImage;
    private String power;
    private String speed;

}
