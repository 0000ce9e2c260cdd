/*
 * Lombok bean pairing an app id with the id of an app to remove, plus a type code.
 */
package com.jalbeza.crosspromo.command;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CrossPromoRemoveDto {
    private Long appId;
    private Long appToRemoveId;
    private String typeCode;
}
