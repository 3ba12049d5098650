/*
 * Fills an Android list or spinner with rows for one of two kinds of data: a list of JSONObject
 * network entries, or a list of String arrays that describe servers. The constructor picked at
 * compile time fixes `mode`, and `mode` then steers item lookup, counting, position search and row
 * building. Both `getView` and `getDropDownView` go through `getNetworkView`, which passes server
 * rows on to `serverView`. Each row gets its icon from the first matching substring test in a long
 * if/else chain, and every comparison key comes from a `StringHelper.decode` call rather than a
 * readable literal.
 */
package app.servers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import util.StringHelper;

import dev.master.mpower.vpn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter that shows either a list of networks (JSON entries) or a list of servers (string arrays).
 */
public class ServerAdapter extends ArrayAdapter{

    // 0 = network list, 1 = server list
    public final int mode;

    /**
     * Holds the same list object that was passed to the constructor. It is typed Object, so every
     * read casts it to List first. In mode 0, items and counts are read from here directly instead
     * of from the storage inside ArrayAdapter.
     */
    public Object data;
    /**
     * Context kept for inflating network rows. `serverView` calls `getContext()` on the base
     * adapter instead, which returns the context given to `super` in the constructor.
     */
    public Context context;

    /**
     * Java overload resolution picks this constructor when the argument's static type is List but
     * not ArrayList. For example, an `ArrayList` held in a variable declared as `List` lands here
     * in mode 0, while the same object held in an `ArrayList` variable goes to the other
     * constructor in mode 1. The mode depends on the declared type at the call site, not on the
     * runtime class.
     */
    public ServerAdapter(Context context, List objects) {
        // The base adapter receives the layout id and the list, but this class overrides `getView`
        // and `getDropDownView` and inflates its own rows. The id matters only to base-class
        // behaviour that is not overridden here.
        super(context, R.layout.network_item, objects);
        mode = 0;
        // The base adapter and `data` refer to the same list here, so adding or removing entries
        // through the caller's reference changes what `getCount` and `getItem` return in mode 0.
        data = objects;
        this.context = context;
    }

    /**
     * Selected only when the caller's argument is statically typed as ArrayList. The elements are
     * expected to be String arrays, because `getItem` and `serverView` cast each item to
     * `String[]`.
     */
    public ServerAdapter(Context context, ArrayList objects) {
        super(context, R.layout.server_item, objects);
        // Mode 1 makes `getNetworkView` route every row to `serverView`, and makes `getItem` and
        // `getCount` defer to ArrayAdapter.
        mode = 1;
        data = objects;
        this.context = context;
    }

    /**
     * Finds an item's index through the base adapter, which searches its list with `indexOf` and
     * returns -1 when nothing matches. In mode 0 the argument is cast to JSONObject first, so any
     * other type throws ClassCastException before the search runs. A null argument passes the cast
     * unchanged.
     */
    @Override
    public int getPosition(Object item) {
        switch (mode){
            case 0:
                return super.getPosition((JSONObject) item);
            default:
                return super.getPosition(item);
        }
    }

    /**
     * Returns the element at `position` as a JSONObject in mode 0 or as a String[] in mode 1. A
     * position outside 0..getCount()-1 throws an index exception from the list. An element of the
     * wrong type throws ClassCastException at the cast.
     */
    @Override
    public Object getItem(int position) {
        switch (mode){
            case 0:
                // Reads straight from `data` instead of calling `super.getItem`, so mode 0
                // bypasses the base adapter's own item lookup.
                return (JSONObject) ((List) data).get(position);
            default:
                // The cast makes mode 1 fail as soon as an element is not a String array, before
                // `serverView` indexes into it.
                return (String[]) super.getItem(position);
        }
    }

    /**
     * In mode 0 the count is the size of `data`. For example, a list of 5 JSONObjects gives 5 rows
     * whatever the base adapter holds. Mode 1 uses the base adapter's count.
     */
    @Override
    public int getCount() {
        switch (mode){
            case 0:
                // Must stay in step with `getItem`: both read `data` in mode 0, so every position
                // below this size can be fetched.
                return ((List) data).size();
            default:
                return super.getCount();
        }
    }

    /**
     * Dropdown rows and collapsed rows are built by the same method, so a spinner shows identical
     * layouts in both states. The switch has only a default branch, so `mode` has no effect here;
     * `getNetworkView` itself checks the mode.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (mode){
            default:
                // `convertView` is never reused, so each call inflates a fresh row. Scrolling a
                // long list creates a new view for every row it shows.
                return getNetworkView(position, parent);
        }
    }

    /**
     * Same route as the dropdown. In mode 1, `getNetworkView` passes the call on to `serverView`.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode){
            default:
                return getNetworkView(position, parent);
        }
    }

    /**
     * Builds one network row from the JSONObject at `position`: first label, second label and
     * icon. The first line hands mode 1 to `serverView`, so everything after it assumes that
     * `data` is a List of JSONObjects.
     */
    public View getNetworkView(int position, ViewGroup parent){

        // This check must come before inflation, because the rest of the method casts list
        // elements to JSONObject, which would fail for String arrays.
        if(mode == 1) return serverView(position, parent);

        // Inflate the custom layout/view
        View customView = LayoutInflater.from(context)
                .inflate(R.layout.network_item,
                        parent,
                        false);

        // Initialize the widgets of the item
        TextView serverTextView = (TextView) customView.findViewById(R.id.network_textview);
        // The view ids must exist in the `network_item` layout. If one is missing, `findViewById`
        // returns null and the first `setText` on it throws inside the try block, so the row comes
        // back unfilled.
        TextView serversTextView = (TextView) customView.findViewById(R.id.networks);
        ImageView flag = (ImageView) customView.findViewById(R.id.network_icon);

        // Any exception in this block ends in the catch below: JSONException from `getString` when
        // a key is absent, ClassCastException when an element is not a JSONObject, or an index
        // error for a bad position. Inflation happens before the block, so errors there still
        // reach the caller.
        try {
            // Get current item data by position
            JSONObject network = (JSONObject) ((List)data).get(position);
            // Reads one field twice. If the field contains the decoded delimiter, only the text
            // before the first match is kept; otherwise the whole value is shown. `String.split`
            // treats its argument as a regular expression, so the decoded delimiter is matched as
            // a pattern, not as literal text. For example, a value made of text A, the delimiter
            // and text B shows as A.
            String name = network.getString(StringHelper.decode("", "")).contains(StringHelper.decode("", "")) ? network.getString(StringHelper.decode("", "")).split(StringHelper.decode("", ""))[0] : network.getString(StringHelper.decode("", ""));
            serverTextView.setText(name);
            // The second label shows another field unchanged. If that key is missing, the
            // exception leaves the icon at its layout default, because the icon chain runs only
            // after this line.
            serversTextView.setText(network.getString(StringHelper.decode("", "")));
            // The field is lowercased before any test, so capital letters in the JSON cannot stop
            // a match as long as the decoded keys are lowercase too. If this key is missing, both
            // labels are already set but the icon is not.
            String id = network.getString(StringHelper.decode("", "")).toLowerCase();
            // From here, each branch tests `id` with `contains` against a decoded key, sets one
            // drawable and returns at once. The first match wins. An id that contains two keys
            // gets the icon of the branch nearer the top, so moving a branch can change which icon
            // an existing entry shows.
            if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_wifi);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // This drawable is used again by a later branch, so two different keys lead to the
                // same icon. The later branch matters only for ids that match none of the keys
                // tested before it.
                flag.setImageResource(R.drawable.ic_etisalat);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_du);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // `setImageResource` takes this integer as a drawable resource id, but unlike an
                // `R.drawable` reference the build does not check it. It shows the intended image
                // only if the app's resource table gives that id to a drawable.
                flag.setImageResource(2131231128);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_stc);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_mobily);
                return customView;
            } else if(id.contains(StringHelper.decode("", "")) || id.contains(StringHelper.decode("", ""))){
                // This is the only network branch with two keys joined by OR, so either substring
                // alone selects this icon.
                flag.setImageResource(2131231121);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(2131231122);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(2131231090);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_dhiraagu);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_lebera);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(2131231073);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_robi);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(2131231040);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(2131231053);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_starhub);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_imagin);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_whatsapp);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_facebook);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_twitter);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_youtube);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_wechat);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_netflix);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_tiktok);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_bkash);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_deezer);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // The same drawable as an earlier branch, reached by a different key. Because of
                // first-match order, this branch runs only when the earlier key is absent from
                // `id`.
                flag.setImageResource(R.drawable.ic_etisalat);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_friendi);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_google);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_grameenphone);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_imo);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_instagram);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_jawwy);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_jazz);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_messanger);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_mobitel);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_mtn);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_omantel);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_drago);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_pubg);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_singtel);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_sun);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_telegram);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_telenor);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_teletalk);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_virgin);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_viva);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_viva_kuwait);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // This drawable also appears near the top of the chain. Ids matching the earlier
                // key stop there and never get this far.
                flag.setImageResource(R.drawable.ic_wifi);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_your_freedom);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_zee);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_zong);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_banglalink);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_gp);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_dst);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_globe);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_flexi);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_gmail);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_likee);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_nogod);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_playstore);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_progresif);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_snapchat);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // This drawable is set by several branches further down as well. Each uses its own
                // key, and the one nearest the top that matches decides; the result looks the same
                // either way.
                flag.setImageResource(R.drawable.ic_starhub);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_uber);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_unfone);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_viber);
                return customView;
            }  else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_video_game);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_zoom);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_stream);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_nos);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_soundcloud);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_vinaphone);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_skype);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_starhub);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_alo);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                // The same icon as an early branch, reached here through another key. Removing
                // either branch changes only the ids that match that branch's key alone.
                flag.setImageResource(R.drawable.ic_du);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_starhub);
                return customView;
            } else if(id.contains(StringHelper.decode("", ""))){
                flag.setImageResource(R.drawable.ic_batelco);
                return customView;
            } else {
                // When none of the keys matches, the row shows the generic app image. An id that
                // matches nothing therefore still gets a complete row.
                flag.setImageResource(R.drawable.app_flags);
                return customView;
            }
        }catch (Exception e){
            // A malformed entry leaves the item partly filled
        }

        // Return the view
        return customView;
    }

    /**
     * Builds one server row from the String array at `position`. Only element 0 is read: it is
     * shown as the name and, uppercased, is tested against decoded keys to choose a flag, a
     * caption and a type label. Unlike `getNetworkView`, nothing here is inside a try block, so
     * any exception goes to the caller.
     */
    private View serverView(int position, ViewGroup parent){
        // Inflate the custom layout/view
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.server_item,
                        parent,
                        false);

        // The ids must exist in the `server_item` layout; a missing one makes `findViewById`
        // return null, and the first call on that view throws a NullPointerException.
        TextView typeTextView = (TextView) view.findViewById(R.id.type);
        TextView serversTextView = (TextView) view.findViewById(R.id.servers);
        TextView serverTextView = (TextView) view.findViewById(R.id.server_textview);
        ImageView flag = (ImageView) view.findViewById(R.id.server_icon);

        // Element 0 is uppercased so the tests below see only capital letters. An empty array
        // throws ArrayIndexOutOfBoundsException, and a null first element throws
        // NullPointerException; neither is caught.
        String countryName = ((String[])super.getItem(position))[0].toUpperCase();
        // Every branch sets a flag drawable and a caption that is also decoded, and only the first
        // matching branch runs. Each test calls `StringHelper.decode` again, so a name that
        // matches nothing runs every test in the chain before reaching the fallback.
        if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ad);
            // The caption goes to the `servers` view, while the name itself is set after the
            // chain. The caption therefore depends only on which branch matched, not on the rest
            // of the name.
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ae);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_af);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ag);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ao);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ar);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_at);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_aw);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_az);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ba);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(!countryName.contains(StringHelper.decode("", "")) && countryName.contains(StringHelper.decode("", ""))){
            // This is the only country branch that also needs a key to be absent. A name that
            // contains both keys skips this flag and keeps falling through to the branches below.
            flag.setImageResource(R.drawable.flag_bb);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bd);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_be);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bf);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bh);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bj);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bn);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_br);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bs);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bt);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bw);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_by);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_bz);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ca);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_cd);
            // The only call in this chain with a non-empty first argument to `decode`. Its result
            // goes to the same caption view as the others.
            serversTextView.setText(StringHelper.decode("FEKVERE=\n", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_cf);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_cg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ch);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ci);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_cn);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_de);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_dj);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_dk);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_dm);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_do);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_dz);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ec);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ee);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_eg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_er);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_et);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_fi);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_fj);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_fr);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_gb);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ge);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_gl);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_gm);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_gq);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_gy);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_hk);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_hn);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_id);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_in);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_iq);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ir);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_it);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_jm);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_jp);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_kg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_km);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_kw);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_lk);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ls);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_lv);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_me);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mh);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mk);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mv);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mw);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_mx);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_na);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ng);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_np);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_nr);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_nz);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_om);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ph);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_pk);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_py);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_qa);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ro);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_rs);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_rw);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_sa);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_se);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_sg);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_tj);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_tr);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_tz);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            // The branches mostly follow the order of the drawable names, but this one sits ahead
            // of its neighbour in that order. With first-match order, this placement decides the
            // flag whenever a name contains the keys of both branches.
            flag.setImageResource(R.drawable.flag_us);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ug);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_uz);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_vc);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ve);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ws);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_ye);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_za);
            serversTextView.setText(StringHelper.decode("", ""));
        } else if(countryName.contains(StringHelper.decode("", ""))){
            flag.setImageResource(R.drawable.flag_zm);
            serversTextView.setText(StringHelper.decode("", ""));
        } else {
            // Fallback for names that match no key: the generic app image, so the row still shows
            // something.
            flag.setImageResource(R.drawable.app_flags);
            // The caption falls back to the app's name string resource rather than to a decoded
            // value.
            serversTextView.setText(getContext().getString(R.string.app_name));
        }
        // The name is shown as stored, in its original case. The uppercased copy is used only for
        // matching.
        serverTextView.setText(((String[])super.getItem(position))[0]);
        // The type label is chosen by one more test on the uppercased name, made separately from
        // the flag chain. A name can therefore match a flag branch and this test at the same time.
        if(countryName.contains(StringHelper.decode("", ""))){
            // `Color.parseColor` throws IllegalArgumentException if the decoded text is not in a
            // colour format it accepts. Because nothing here catches it, the failure would reach
            // the code that asked for the row.
            typeTextView.setTextColor(Color.parseColor(StringHelper.decode("", "")));
            typeTextView.setText(StringHelper.decode("", ""));
        }else {
            // Names that fail the test get a label coloured with the app's green resource and a
            // different decoded text.
            typeTextView.setTextColor(getContext().getResources().getColor(R.color.green));
            typeTextView.setText(StringHelper.decode("", ""));
        }
        // Return the view
        return view;
    }

}
