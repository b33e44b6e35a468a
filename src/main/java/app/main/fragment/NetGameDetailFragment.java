package app.main.fragment;

import com.obmelin.fragment.ResDetailFragment;

/**
 * The detail tab of a net game (resource type 5) on the game detail screen: the resource's detail
 * page, read from the same arguments ("to", "fragmentPosition") as the other resource types.
 */
public class NetGameDetailFragment extends ResDetailFragment {
}
