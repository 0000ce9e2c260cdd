/*
 * Holds the data for one promotable app, with Lombok-generated accessors, equality and a no-args
 * constructor.
 */
package com.jalbeza.crosspromo.query;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class AppCrossDto{

    private Long id;

    private @NonNull String packageName;

    private @NonNull String title;
    private String description;

    private @NonNull String previewImageURL;

    private @NonNull String appDownloadURL;
	
    private Date createDate;
    private Date lastModificationDate;
            
	private List<String> alternativeImages;
}
