/*
 * Shows one cross-promotion ad as a row in an Android preference screen. An instance built with a
 * LinkedAd draws that ad's icon and title into an inflated layout whenever onCreateView runs,
 * tells the optional view listener at that point, and on a row tap tells the click listener, opens
 * the ad link and creates a ClickAdsRx with the ad. An instance inflated from XML only reads the
 * url, label and icon attributes; without a LinkedAd its row is the bare layout with no click
 * handling. setAdLayout and both listener setters take effect only if called before the view is
 * created.
 */
package com.tellato.android.crosspromo.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.ads.CCLog;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.ClickAdsRx;
import com.tellato.android.crosspromo.CrossPromoConst;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;

public class CrossLinkPreference extends Preference implements CrossPromoConst {

    /**
     * XML namespace under which setValuesFromXml looks up its three attributes; attributes
     * declared under any other namespace in the layout XML are not found and the defaults are
     * kept.
     */
    private static final String JALBEZA = "http://jalbeza.com";
    private String url = "";
    private String label = "";
    private int iconId;
    private View layout;
    OnCrossClickListener onCrossClickListener;
    OnCrossViewListener onCrossViewListener;
    private LinkedAd linkedAd;
    Context context;
    /**
     * Layout resource to inflate in place of item_ad; null selects item_ad. A replacement layout
     * needs views with the ids imageAdIcon and textViewAdTitle, otherwise binding throws inside
     * the try block below, the error is logged and the row comes back without icon, title or click
     * handling.
     */
    Integer adLayout = null;

    public CrossLinkPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreference(context, attrs);
    }

    public CrossLinkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPreference(context, attrs);
    }

    /**
     * Used for rows built in code: no attribute set is read, so url, label and iconId keep their
     * defaults, and the given ad is what onCreateView draws.
     */
    public CrossLinkPreference(Context context, LinkedAd linkedAd) {
        super(context);
        this.linkedAd = linkedAd;
        this.context = context;
    }

    private void initPreference(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            setValuesFromXml(attrs);
        }
    }

    private void setValuesFromXml(AttributeSet attrs) {
        url = getAttributeStringValue(attrs, JALBEZA, "url", "");
        label = getAttributeStringValue(attrs, JALBEZA, "label", "");
        iconId = attrs.getAttributeResourceValue(JALBEZA, "icon", 0);
    }

    private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        return value != null ? value : defaultValue;
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        try {
            LayoutInflater inflater =
                    (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false so the preference list, not this call, adds the returned row
            // to the parent.
            layout = inflater.inflate(adLayout != null ? adLayout : R.layout.item_ad,
                    parent,
                    false);

            CCLog.i("Cross promo click: " + linkedAd);
            if (linkedAd != null) {
                ImageView imgIcon = layout.findViewById(R.id.imageAdIcon);
                imgIcon.setVisibility(ImageView.VISIBLE);
                // A bundled drawable id takes priority; only when it is null is imgResource loaded
                // through Picasso, with that same value also stored as the view's tag.
                if(linkedAd.getResource() != null) {
                    imgIcon.setImageResource(linkedAd.getResource());
                } else {
                    imgIcon.setTag(linkedAd.getImgResource());
                    Picasso.get().load(linkedAd
                            .getImgResource()).into(imgIcon);
                }

                TextView tvTitle = layout.findViewById(R.id.textViewAdTitle);
                tvTitle.setText(String.valueOf(linkedAd.getTitle()));
                layout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A null or empty link makes the tap do nothing at all: no listener call,
                        // no intent and no ClickAdsRx.
                        if (linkedAd.getLink() != null && linkedAd.getLink().length() > 0) {
                            if(onCrossClickListener != null) {
                                onCrossClickListener.onItemClick(linkedAd);
                            }
                            // Order inside the branch: the click listener hears of the tap first,
                            // then the link opens through ACTION_VIEW, and only then is ClickAdsRx
                            // created with the stored context and the ad.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(linkedAd.getLink()));
                            getContext().startActivity(intent);
                            new ClickAdsRx(context,linkedAd);
                        }

                    }

                });

                // Runs on every onCreateView call with an ad, so the same ad is reported again
                // each time the list asks for a new view of this preference.
                if(onCrossViewListener != null) {
                    onCrossViewListener.onItemView(linkedAd);
                }
            }
        } catch (Exception e) {
            // Any failure while inflating or binding is only logged; the method still returns the
            // layout field as it stands after the failure.
            CCLog.e("Error creating link preference",e);

        }
        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default value declared in XML is read as a plain string.
        return a.getString(index);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public Integer getAdLayout() {
        return adLayout;
    }

    public void setAdLayout(Integer adLayout) {
        this.adLayout = adLayout;
    }
}
