/*
 * Holder pairing an app with an alternative image, with sequenceNo starting at zero.
 */
package com.jalbeza.crosspromo.command;

import lombok.Data;

@Data
public class CommandAppCrossPromoDto {

    private Long id;
    private String alternativeImage;
    private Integer sequenceNo = 0;
    private CommandAppCrossDto app;
}
