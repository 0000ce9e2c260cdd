/*
 * Mutable Lombok holder for the fields used to create an app entry.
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
public class AppCreateDto {

    /**
     * Generated setters throw NullPointerException on null, but the no-arg constructor leaves
     * these fields null.
     */
    @NonNull
    private String packageName, title;
    private String description;
    @NonNull
    private String previewImageURL, appDownloadURL;
    /**
     * createDate is stamped when the object is built, while lastModificationDate starts null.
     */
    private Date createDate = new Date(), lastModificationDate;
    private List<String> alternativeImages = new ArrayList<>();
    private String legacyCrossPromoKey, platform;

}
