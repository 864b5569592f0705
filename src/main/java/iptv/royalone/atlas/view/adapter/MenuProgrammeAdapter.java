/*
 * Lists programmes as single text rows. The start time is parsed from the programme's start string
 * and formatted as HH:mm in front of the title. The caller sets the list with setProgrammes and
 * registers one OnProgrammeClickListener. Touch clicks and confirm-key releases both report the
 * row position to that listener.
 */
package iptv.royalone.atlas.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import iptv.royalone.atlas.R;
import iptv.royalone.atlas.design.CustomTextView;
import iptv.royalone.atlas.entity.Programme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MenuProgrammeAdapter extends RecyclerView.Adapter<MenuProgrammeAdapter.MyViewHolder>{

    /**
     * setProgrammes replaces this reference without notifying the adapter. Listener positions
     * index this list.
     */
    private List<Programme> programmes=new ArrayList<>();
    private OnProgrammeClickListener clickListener;

    @Override
    public int getItemCount() {
        return this.programmes.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_programme_item,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        Programme programme= this.programmes.get(position);
        // The pattern expects fourteen digits from year through seconds, then a space and a
        // numeric zone offset. getHours and getMinutes then read the parsed instant in the
        // device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
        try{
            // show the start time as HH:mm in front of the title
            Date dateStart=df.parse(programme.start);
            // A single-digit value gets a leading zero, so hour 9 and minute 5 give 09:05 before
            // the title.
            String hour= String.valueOf(dateStart.getHours());
            if(hour.length()==1) hour="0"+ hour;
            String minutes= String.valueOf(dateStart.getMinutes());
            if(minutes.length()==1) minutes="0"+minutes;

            String fullProgramme=hour+":"+minutes + " "+ programme.title;
            myViewHolder.txtProgramme.setText(fullProgramme);
        }catch(Exception e){
            // On a parse failure, the trace is printed and the row shows the title alone.
            e.printStackTrace();
            myViewHolder.txtProgramme.setText(programme.title);
        }


        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onProgrammeClick(position);
                }
            }
        });
        // ENTER and DPAD_CENTER trigger the click listener once, on key release, and are consumed.
        // Every other key, including D-pad moves, is left to default handling.
        myViewHolder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER || event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER){
                    if(event.getAction()==KeyEvent.ACTION_UP && clickListener!=null){
                        clickListener.onProgrammeClick(position);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnProgrammeClickListener(OnProgrammeClickListener listener){
        this.clickListener = listener;
    }

    public void setProgrammes(List<Programme> programmes){
        this.programmes=programmes;
    }

    public List<Programme> getProgrammes(){
        return this.programmes;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.txt_item_name)CustomTextView txtProgramme;

        public MyViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * The position indexes the list returned by getProgrammes.
     */
    public interface OnProgrammeClickListener{
        void onProgrammeClick(int position);
    }
}
