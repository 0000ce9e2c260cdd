/*
 * Lombok bean for a cross promo update, listing app cross promos as strings rather than DTOs.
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
public class CommandCrossPromoUpdateDto {
    /**
     * The setter throws on null, though new instances start with null here.
     */
    @NonNull
    private Long id;
    private List<String> appCrossPromos = new ArrayList<>();
    private Date lastModificationDate;
    @NonNull
    private String packageName;
    private String typeCode;
}
