/*
 * User row whose fields carry translation annotations. Gender is read through the Gender enum.
 * City is read through the city dictionary, and its text goes to cityName, which the constructor
 * never sets. Vip is a yes/no flag.
 */
package example.model;

import shz.spring.translate.IsOrNot;
import shz.spring.translate.Scheme;

/**
 * 用户
 */
public class UserVo {

    private final String name;
    @Scheme("example.model.Gender")
    private String gender;
    @Scheme(value = "DICT:city", refField = "cityName")
    private String city;
    private String cityName;
    @IsOrNot
    private String vip;

    public UserVo(String name, String gender, String city, String vip) {
        this.name = name;
        this.gender = gender;
        this.city = city;
        this.vip = vip;
    }

    @Override
    public String toString() {
        return name + ": gender=" + gender + ", city=" + city + " " + cityName + ", vip=" + vip;
    }

}
