/*
 * Mutable Lombok bean carrying a cross promo, with its app cross promos nested as DTOs in a list
 * that starts empty.
 */
package com.jalbeza.crosspromo.command;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class CommandCrossPromoDto {
    private Long id;
    private String legacyKey;
    private List<CommandAppCrossPromoDto> appCrossPromos = new ArrayList<>();
    private Date lastModificationDate;
    /**
     * The generated setter throws NullPointerException on null, yet the no-args constructor still
     * leaves this field null.
     */
    @NonNull
    private String packageName;
    private Date createDate;
    private Boolean defaultCrossPromo;
    private String keyString;
    private String typeCode;
}
