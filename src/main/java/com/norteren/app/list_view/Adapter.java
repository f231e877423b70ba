/*
 * Builds an Android ListAdapter from three parts chosen at creation: the item data copied into an
 * array, a creator that inflates or reuses a layout resource, and an optional populate step that
 * fills each row. TheListAdapter forwards change notices from the data to every observer the
 * ListView registers, and can listen for a named event that replaces the data. For each row,
 * getView makes a new scope holding the adapter, the item and its position, which the AdapterData
 * and AdapterPosition actions read and which populate actions share.
 */
package com.norteren.app.list_view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.LayoutReference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.mozilla.javascript.NativeArray;

public class Adapter extends AppObject {

    public Object data, layout, populate, dataModifiedEvent;
    public Boolean reuseViews;
    public String genLayoutId;

    public ListAdapter create(Scope sc) {
        // Java evaluates the constructor arguments left to right, so the event name is read, then
        // the data, then the layout, and a bad layout fails after the data action has already run.
        String dme = evalToString(dataModifiedEvent, null, sc);
        return new TheListAdapter(getData(sc), getViewCreator(sc), getPopulate(sc), dme);
    }

    public interface Data {
        public int getCount();
        public Object getItem(int idx);
        public void setData(Object d);
        public void setObserver(DataSetObserver o);
    }

    /**
     * Holds the items as a plain array; a null array becomes an empty one so getCount is 0 rather
     * than failing. Index arguments must lie within 0 to getCount()-1, or the array access throws.
     */
    public class ArrayData implements Data {
        Object[] arr;
        private DataSetObserver observer;

        public ArrayData(Object[] arr) {
            if (arr==null) this.arr=new Object[0];
            else this.arr=arr;
        }

        public void setArray(Object[] arr) {
            this.arr=arr;
            dataChanged();
        }

        public void dataInvalidated() {
            if (observer!=null) observer.onInvalidated();
        }

        public void dataChanged() {
            if (observer!=null) observer.onChanged();
        }

        @Override
        public int getCount() {
            return arr.length;
        }

        @Override
        public Object getItem(int idx) {
            return arr[idx];
        }

        public void setItem(int idx, Object value) {
            arr[idx]=value;
            dataChanged();
        }

        @Override
        public void setObserver(DataSetObserver o) {
            observer=o;
        }

        @Override
        public void setData(Object d) {
            // Only a Rhino NativeArray replaces the items; any other value, including null, is
            // ignored and sends no notice.
            if (d instanceof NativeArray) setArray(((NativeArray)d).toArray());
        }
    }

    public interface ViewCreator {
        public int getViewTypeCount();
        public int getItemViewType(int pos);
        public View reuseView(View v, Object itemData, int pos, Scope sc);
        public View createView(Object itemData, int pos, Scope sc);
    }

    /**
     * Reports a single view type, so the ListView keeps one recycle pool and any recycled row can
     * be reused for any item. Creating and reusing both run setupView on the layout object when it
     * is a View or a LayoutReference, and leave the view as inflated otherwise.
     */
    public class LayoutViewCreator implements ViewCreator {
        private final int id;
        private Object layout;

        public LayoutViewCreator(int id, Object layout) {
            this.id=id; this.layout=layout;
        }

        @Override
        public View createView(Object itemData, int pos, Scope sc) {
            LayoutInflater li = easy.activity.getLayoutInflater();
            View v = li.inflate(id, null);
            if (layout instanceof com.norteren.app.View)
                ((com.norteren.app.View)layout).setupView(v,sc);
            else if (layout instanceof LayoutReference)
                ((LayoutReference)layout).setupView(v,sc);
            return v;
        }

        @Override
        public View reuseView(View v, Object itemData, int pos, Scope sc) {
            if (layout instanceof com.norteren.app.View)
                ((com.norteren.app.View)layout).setupView(v,sc);
            else if (layout instanceof LayoutReference)
                ((LayoutReference)layout).setupView(v,sc);
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int pos) {
            return 0;
        }
    }

    public interface Populate {
        public void populate(View v, Object itemData, int pos, Scope sc);
    }

    public class ItemPopulate implements Populate {
        private Action populate;
        public ItemPopulate(Action pop) {
            populate=pop;
        }
        @Override
        public void populate(View v, Object itemData, int pos, Scope sc) {
            // Writes into the row scope made by getView, so the action sees these names alongside
            // "adapter" and the data and position keys; "easyView" is set only when the view's tag
            // is a MapObject.
            sc.put("data", itemData);
            sc.put("pos", pos);
            sc.put("_ThisView_", v);
            sc.put("view", v);
            Object t=v.getTag();
            if (t instanceof MapObject)
                sc.put("easyView", ((MapObject)t).get("easyView"));
            executeBoxed("onPopulate", populate, sc);
        }
    }

    public Data getData(Scope sc) {
        Object[] arr = null;
        // An action in data is run first; a NativeArray, Object array or Collection becomes the
        // item array, and anything else yields an empty list. Example: a Collection of three
        // strings gives getCount 3.
        Object d=executeIfAction(data, sc);
        if (d instanceof NativeArray) arr=((NativeArray)d).toArray();
        else if (d instanceof Object[]) arr=(Object[]) d;
        else if (d instanceof Collection) arr=((Collection)d).toArray();
        return new ArrayData(arr);
    }

    public ViewCreator getViewCreator(Scope sc) {
        // genLayoutId, when set, takes precedence over evaluating layout; a resource id of 0 is
        // treated as not found.
        String r = genLayoutId!=null ? genLayoutId : evalToResourceReference(layout, null, sc);
        if (r==null || r.length()==0) throw new AppError("The layout is null or empty", "layout");
        int id=easy.getIntRef(r, "layout");
        if (id==0) throw new AppError("Cannot find the layout resource: "+r);
        return new LayoutViewCreator(id, layout);
    }

    public Populate getPopulate(Scope sc) {
        // populate may already be a Populate, or an Action that gets wrapped; anything else means
        // rows are shown without a populate step.
        return populate instanceof Populate ? (Populate)populate :
                populate instanceof Action ? new ItemPopulate((Action)populate) :
                        null;
    }

    public class TheListAdapter implements ListAdapter {

        private final Data data;
        private final ViewCreator viewCreator;
        /**
         * A set, so registering the same observer twice still gives it one notice per change.
         */
        private final Set<DataSetObserver> observers = new HashSet<>();
        private final Populate populate;
        private String eventName;
        private Events.Handler eventHandler;

        public TheListAdapter(Data data, ViewCreator viewCreator, Populate populate, String dataModifiedEvent) {
            this.data = data; this.viewCreator = viewCreator;
            this.populate = populate;
            // The data's own observer fans each change or invalidation out to every observer
            // registered with this adapter.
            data.setObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    Iterator<DataSetObserver> i = observers.iterator();
                    while(i.hasNext()) i.next().onChanged();
                }
                @Override
                public void onInvalidated() {
                    Iterator<DataSetObserver> i = observers.iterator();
                    while(i.hasNext()) i.next().onInvalidated();
                }
            });
            if (dataModifiedEvent!=null) {
                this.eventName = dataModifiedEvent;
                eventHandler = new Events.Handler() {
                    @Override
                    public Object onEvent(String name, Object ... params) {
                        if (debug!=null) debug("Received event '"+eventName+"'");
                        // The first event parameter, if any, goes to setData as the new items;
                        // dataModified then notifies the observers even when no parameter came.
                        if (params.length!=0) data.setData(params[0]);
                        dataModified();
                        return null;
                    }
                };
                easy.events.addHandler(dataModifiedEvent, eventHandler);
            }
        }

        public void dataModified() {
            if (debug!=null) debug("Data modified, notifying "+observers.size()+" observers, data size="+data.getCount());
            Iterator<DataSetObserver> i = observers.iterator();
            while(i.hasNext()) i.next().onChanged();
        }

        /**
         * Until this runs, the event handler stays registered with easy.events; clearing the field
         * makes a second call do nothing.
         */
        public void cleanup() {
            if (eventHandler!=null) {
                easy.events.removeHandler(eventName, eventHandler);
                eventHandler = null;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }

        @Override
        public int getCount() {
            return data.getCount();
        }

        @Override
        public Object getItem(int position) {
            return data.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is why hasStableIds reports false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Object itemData = data.getItem(position);
            Scope sc = makeNewScope();
            sc.put("adapter", this);
            sc.put(AdapterData.DATA, itemData);
            sc.put(AdapterPosition.POSITION, position);
            // A null reuseViews counts as true, so recycling is on unless set to false; without a
            // convertView a fresh view is always inflated.
            if (v!=null && (Adapter.this.reuseViews==null || Adapter.this.reuseViews))
                v=viewCreator.reuseView(v, itemData, position, sc);
            else v=viewCreator.createView(itemData, position, sc);
            // populate runs after the view is set up, in the same scope, on every call including
            // reused rows.
            if (populate!=null) populate.populate(v, itemData, position, sc);
            return v;
        }

        @Override
        public int getItemViewType(int position) {
            return viewCreator.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return viewCreator.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return data.getCount()==0;
        }
    }

}
