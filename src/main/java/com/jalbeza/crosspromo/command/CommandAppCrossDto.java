/*
 * Lombok holder for an app's fields plus its id, where alternativeImages starts null rather than
 * empty.
 */
package com.jalbeza.crosspromo.command;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class CommandAppCrossDto {

    private Long id;
    /**
     * Only the generated setters reject null, so a freshly built instance still holds nulls here.
     */
    @NonNull
    private String packageName, title;
    private String description;
    @NonNull
    private String previewImageURL, appDownloadURL;
    /**
     * createDate defaults to construction time.
     */
    private Date createDate = new Date(), lastModificationDate;
    private List<String> alternativeImages;
    private String legacyCrossPromoKey;

}
