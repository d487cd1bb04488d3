/*
 * Maps answer data to the list adapter that shows it, and detail-fragment classes to configured
 * fragment instances. A static map, filled once in the static block, pairs each supported data
 * class with an adapter class. isSupported consults only that map, and createAdapter uses it to
 * pick a branch that builds the adapter from data.params.getDetails(). createDetailFragment is
 * reached from BoxAdapter.openDetail. It instantiates the requested fragment and attaches the item
 * position and the enter, exit and shared-element transitions.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.os.Bundle;
import android.transition.Fade;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.data.BusData;
import com.torsazo.assistant.engine.answer.data.BusTwoData;
import com.torsazo.assistant.engine.answer.data.CinemaData;
import com.torsazo.assistant.engine.answer.data.FlightAnswer;
import com.torsazo.assistant.engine.answer.data.GameScoreData;
import com.torsazo.assistant.engine.answer.data.HotelData;
import com.torsazo.assistant.engine.answer.data.LotteryData;
import com.torsazo.assistant.engine.answer.data.MovieData;
import com.torsazo.assistant.engine.answer.data.MovieScheduleData;
import com.torsazo.assistant.engine.answer.data.NewsData;
import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.assistant.engine.answer.data.RestaurantAnswer;
import com.torsazo.assistant.engine.answer.data.RouteData;
import com.torsazo.assistant.engine.answer.data.SubwayOneAnswer;
import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswer;
import com.torsazo.assistant.engine.answer.data.SubwayTwoAnswerBase;
import com.torsazo.assistant.engine.answer.data.TrainAnswer;
import com.torsazo.ticwear.voicesearch.onebox.fragment.AirplaneDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BaikeFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CalendarFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CarLocationFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CinemaDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.DetailsTransition;
import com.torsazo.ticwear.voicesearch.onebox.fragment.FlightInfoFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.HighlightedBoxFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.ItemCardFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MovieDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MovieScheduleFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.NewsDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.OneboxListFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.PoiDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.StockFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayStationDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.SubwayStationDetailFragment2;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TrafficRestrictFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TrainDetailFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TranslationFragment;

import java.util.HashMap;

public class AdapterFactory {
    /**
     * Keyed by the exact runtime class, because lookups use data.getClass(). A subclass of a
     * listed data type therefore finds no entry. The map is only written in the static block
     * below.
     */
    private static final HashMap<Class<? extends OnlineAnswer.ClientData>,
            Class<? extends BoxAdapter>> adapterClasses = new HashMap<>();

    static {
        adapterClasses.put(RestaurantAnswer.class, RestaurantSearchAdapter.class);
        // HotelData goes to RestaurantAdapter, so its getDetails must return
        // HotelData.HotelParams[] (see the cast in createAdapter).
        adapterClasses.put(HotelData.class, RestaurantAdapter.class);
        adapterClasses.put(NewsData.class, NewsAdapter.class);
        adapterClasses.put(SubwayTwoAnswer.class, SubwayStationAdapter.class);
        // SubwayOneAnswer and BusData share SubwayRouteAdapter, so getDetails on both must return
        // RouteData.RouteItem[].
        adapterClasses.put(SubwayOneAnswer.class, SubwayRouteAdapter.class);
        adapterClasses.put(BusData.class, SubwayRouteAdapter.class);
        adapterClasses.put(FlightAnswer.class, AirplaneAdapter.class);
        adapterClasses.put(TrainAnswer.class, TrainAdapter.class);
        // BusTwoData uses the station-list SubwayAdapter, not SubwayRouteAdapter.
        adapterClasses.put(BusTwoData.class, SubwayAdapter.class);
        // PoiData's final adapter is picked at creation time from its background, so it may end up
        // as a CinemaAdapter.
        adapterClasses.put(PoiData.class, PoiAdapter.class);
        adapterClasses.put(LotteryData.class, LotteryAdapter.class);
        adapterClasses.put(MovieData.class, MovieAdapter.class);
        // CinemaData shares CinemaAdapter with cinema-background PoiData, so its getDetails must
        // return PoiData.PoiItem[].
        adapterClasses.put(CinemaData.class, CinemaAdapter.class);
        adapterClasses.put(MovieScheduleData.class, MovieScheduleAdapter.class);
        adapterClasses.put(GameScoreData.class, GameScoreAdapter.class);
    }

    /**
     * Every adapter class in the map has a branch in createAdapter, so a true result here means
     * createAdapter will not reach its final throw, although a cast there can still fail.
     */
    public static boolean isSupported(OnlineAnswer.ClientData data) {
        if (data == null) {
            return false;
        }
        return adapterClasses.containsKey(data.getClass());
    }

    /**
     * data must be non-null, because getClass is called on it. Each branch casts getDetails() to the
     * item array its adapter expects; a wrong array type throws ClassCastException. Any type
     * without a branch is logged and ends in a RuntimeException.
     */
    public static BoxAdapter<?> createAdapter(Activity activity, OnlineAnswer.ClientData data) {
        // Null for unregistered classes; null matches no branch and falls through to the throw.
        Class<? extends BoxAdapter> clazz = adapterClasses.get(data.getClass());
        if (clazz == RestaurantSearchAdapter.class) {
            return new RestaurantSearchAdapter(activity, (RestaurantAnswer.RestaurantInfo[]) data.params.getDetails());
        } else if (clazz == RestaurantAdapter.class) {
            return new RestaurantAdapter(activity, (HotelData.HotelParams[]) data.params.getDetails());
        } else if (clazz == NewsAdapter.class) {
            return new NewsAdapter(activity, (NewsData.NewsItem[]) data.params.getDetails());
        } else if (clazz == SubwayStationAdapter.class) {
            return new SubwayStationAdapter(activity,
                    (SubwayTwoAnswerBase.SubwayStationInfo[]) data.params.getDetails());
        } else if (clazz == SubwayRouteAdapter.class) {
            return new SubwayRouteAdapter(activity, (RouteData.RouteItem[]) data.params.getDetails());
        } else if (clazz == AirplaneAdapter.class) {
            return new AirplaneAdapter(activity, (FlightAnswer.FlightInfo[]) data.params.getDetails());
        } else if (clazz == TrainAdapter.class) {
            return new TrainAdapter(activity, (TrainAnswer.TrainInfo[]) data.params.getDetails());
        } else if (clazz == SubwayAdapter.class) {
            return new SubwayAdapter(activity,
                    (SubwayTwoAnswerBase.SubwayStationInfo[]) data.params.getDetails());
        } else if (clazz == PoiAdapter.class) {
            // equals on the literal tolerates a null background, which then gives a plain
            // PoiAdapter. The PoiData cast holds because only PoiData is mapped to PoiAdapter.
            if ("cinema".equals(((PoiData) data).getBackground())) {
                return new CinemaAdapter(activity, (PoiData.PoiItem[]) data.params.getDetails());
            } else {
                return new PoiAdapter(activity, (PoiData.PoiItem[]) data.params.getDetails());
            }
        } else if (clazz == CinemaAdapter.class) {
            return new CinemaAdapter(activity, (PoiData.PoiItem[]) data.params.getDetails());
        } else if (clazz == LotteryAdapter.class) {
            return new LotteryAdapter(activity, (LotteryData.LotteryInfo[]) data.params.getDetails());
        } else if (clazz == MovieAdapter.class) {
            return new MovieAdapter(activity, (MovieData.MovieInfo[]) data.params.getDetails());
        } else if (clazz == MovieScheduleAdapter.class) {
            return new MovieScheduleAdapter(activity, (MovieScheduleData.MovieSchedule[]) data.params.getDetails());
        } else if (clazz == GameScoreAdapter.class) {
            return new GameScoreAdapter(activity, (GameScoreData.GameScoreParams[]) data.params.getDetails());
        }
        // The data is logged before the throw.
        LogUtil.warn("AdapterFactory", "can not find adapter for : %s", data);
        throw new RuntimeException("can not find adapter for " + data);
    }

    /**
     * Fragments are created with explicit constructors per class. Any class not listed, including
     * null, is logged and yields null instead of a fragment.
     */
    public static BoxLayoutFragment createDetailFragment(
            Class<? extends BoxLayoutFragment> clazz, int position) {
        // Remains null when no branch matches, which selects the warning path below.
        BoxLayoutFragment fragment = null;
        if (clazz == TranslationFragment.class) {
            fragment = new TranslationFragment();
        } else if (clazz == AirplaneDetailFragment.class) {
            fragment = new AirplaneDetailFragment();
        } else if (clazz == BaikeFragment.class) {
            fragment = new BaikeFragment();
        } else if (clazz == SubwayStationDetailFragment2.class) {
            fragment = new SubwayStationDetailFragment2();
        } else if (clazz == CalendarFragment.class) {
            fragment = new CalendarFragment();
        } else if (clazz == CarLocationFragment.class) {
            fragment = new CarLocationFragment();
        } else if (clazz == CinemaDetailFragment.class) {
            fragment = new CinemaDetailFragment();
        } else if (clazz == FlightInfoFragment.class) {
            fragment = new FlightInfoFragment();
        } else if (clazz == ItemCardFragment.class) {
            fragment = new ItemCardFragment();
        } else if (clazz == MovieDetailFragment.class) {
            fragment = new MovieDetailFragment();
        } else if (clazz == MovieScheduleFragment.class) {
            fragment = new MovieScheduleFragment();
        } else if (clazz == NewsDetailFragment.class) {
            fragment = new NewsDetailFragment();
        } else if (clazz == OneboxListFragment.class) {
            fragment = new OneboxListFragment();
        } else if (clazz == PoiDetailFragment.class) {
            fragment = new PoiDetailFragment();
        } else if (clazz == HighlightedBoxFragment.class) {
            fragment = new HighlightedBoxFragment();
        } else if (clazz == StockFragment.class) {
            fragment = new StockFragment();
        } else if (clazz == SubwayDetailFragment.class) {
            fragment = new SubwayDetailFragment();
        } else if (clazz == SubwayStationDetailFragment.class) {
            fragment = new SubwayStationDetailFragment();
        } else if (clazz == TrafficRestrictFragment.class) {
            fragment = new TrafficRestrictFragment();
        } else if (clazz == TrainDetailFragment.class) {
            fragment = new TrainDetailFragment();
        }
        if (fragment == null) {
            LogUtil.warn("AdapterFactory", "can not find details fragment for %s", clazz);
            return null;
        }

        // The list position travels in the arguments under "extra_index", so it is kept when the
        // framework recreates the fragment from its arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_index", position);
        fragment.setArguments(bundle);
        // Separate DetailsTransition instances drive the shared card going in and coming back,
        // while the other views fade.
        fragment.setSharedElementEnterTransition(new DetailsTransition());
        fragment.setSharedElementReturnTransition(new DetailsTransition());
        fragment.setEnterTransition(new Fade());
        fragment.setExitTransition(new Fade());
        return fragment;
    }
}
