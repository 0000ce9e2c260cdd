/*
 * Holds a serializable identifier of app id, kind and numeric id, with Lombok-generated equality
 * over all three fields.
 */
package com.jalbeza.crosspromo.legacy;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class Key implements Serializable {

    /**
     * Only the no-args constructor keeps this default; the all-args constructor overwrites it.
     */
    @Setter
    String appId = "s~YOUR_APP_ID";

    @Setter
    String kind;

    @Setter
    Long id;

}
