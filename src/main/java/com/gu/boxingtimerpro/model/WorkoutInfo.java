/*
 * Holds a workout as an ordered array of rounds, each with a main time and a rest time in seconds,
 * plus a name and a repeat count. Rounds enter through addRoundInfo or setRoundList.
 * getCurProgressInfo and isEndMainTime walk the same cumulative timeline, in which each round
 * takes its main time followed by its rest time. getResultInfo copies the name and repeat count
 * into a ResultInfo and renders each round as two text lines. Most readers index the array
 * directly, so rounds must be set before they are called.
 */
package com.gu.boxingtimerpro.model;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkoutInfo {

    public int repeat = 0;
    public String name = "";

    /**
     * Stays null until the first round is added or a non-empty list is set; getRoundCount and
     * getRoundList treat null as no rounds.
     */
    private RoundInfo[] arrRoundInfoList;

    /**
     * Copies the current rounds into a list, appends the new one and rebuilds an array one slot
     * longer, so each call costs time proportional to the rounds already held.
     */
    public void addRoundInfo(RoundInfo roundInfo){
        ArrayList<RoundInfo> arrayList = null;
        if(arrRoundInfoList == null){
            arrayList = new ArrayList<>();
        }else{
            arrayList = new ArrayList(Arrays.asList(arrRoundInfoList));
        }

        arrayList.add(roundInfo);
        int count = arrayList.size();

        if(count > 0){
            arrRoundInfoList = new RoundInfo[count];
            for(int i=0; i<count; i++){
                arrRoundInfoList[i] = arrayList.get(i);
            }
        }
    }

    public int getTotalTime(){
        int totalTime = 0;
        for(int i=0; i<arrRoundInfoList.length; i++){
            // Adds main plus rest for every round, including the last round's rest, so two rounds
            // of 180 + 60 give 480.
            totalTime = totalTime + arrRoundInfoList[i].main_time + arrRoundInfoList[i].rest_time;
        }

        return totalTime;
    }

    public String getTotalTimeString(){
        String str = "";

        int totalTime = getTotalTime();

        // Minutes are not wrapped at an hour: 125 seconds gives 02:05, and 3725 gives 62:05.
        int mins = totalTime / 60;
        int secs = totalTime - 60*mins;

        str = String.format("%02d:%02d", mins, secs);

        return str;
    }

    /**
     * An empty list leaves the earlier rounds in place.
     */
    public void setRoundList(ArrayList<RoundInfo> arrayList){
        int count = arrayList.size();
        if(count > 0){
            arrRoundInfoList = new RoundInfo[count];
            for(int i=0; i<count; i++){
                arrRoundInfoList[i] = arrayList.get(i);
            }
        }
    }

    public ArrayList<RoundInfo> getRoundList(){

        ArrayList<RoundInfo> arrayList = null;
        if(arrRoundInfoList == null){
            arrayList = new ArrayList<>();
        }else{
            // The returned list has its own storage, so adding or removing entries does not change
            // the stored rounds, but the RoundInfo objects themselves are shared.
            arrayList = new ArrayList(Arrays.asList(arrRoundInfoList));
        }

        return arrayList;
    }

    public int getRoundCount(){

        int count = 0;

        if(arrRoundInfoList != null){
            count = arrRoundInfoList.length;
        }

        return count;
    }

    public boolean isEmpty(){
        if(getRoundCount() <= 0) return true;
        return false;
    }

    public ProgressInfo getCurProgressInfo(int curTime){
        ProgressInfo progressInfo = new ProgressInfo();

        progressInfo.round = 0;
        int totalTime = 0;

        // With two rounds of (180 main, 60 rest), curTime 200 lands in round 0 at interval 200,
        // which is past 180, so it reports rest with 40 left; curTime 250 lands in round 1 at
        // interval 10, so it reports main with 170 left.
        for(int i=0; i<arrRoundInfoList.length; i++){
            int duration = arrRoundInfoList[i].main_time + arrRoundInfoList[i].rest_time;
            int startTime = totalTime;
            totalTime = totalTime + duration;

            // A time equal to a round's end still belongs to that round, as rest with 0 left. A
            // time past the whole workout matches no round and leaves round at 0.
            if(totalTime >= curTime){
                progressInfo.round = i;
                int intervalTime = curTime - startTime;
                // Equality counts as main time, so curTime 180 in the example reports main with 0
                // left.
                if(intervalTime > arrRoundInfoList[i].main_time){
                    progressInfo.isRestTime = true;
                    progressInfo.mainTime = 0;
                    progressInfo.restTime = totalTime - curTime;
                }else{
                    progressInfo.isRestTime = false;
                    progressInfo.mainTime = arrRoundInfoList[i].main_time - intervalTime;
                    progressInfo.restTime = 0;
                }

                break;
            }
        }

        return progressInfo;
    }

    public boolean isEndMainTime(int curTime){
        boolean isEndMainTime = false;
        int totalTime = 0;
        int mainEndTime = 0;

        for(int i=0; i<arrRoundInfoList.length; i++){
            int duration = arrRoundInfoList[i].main_time + arrRoundInfoList[i].rest_time;
            int startTime = totalTime;
            // Recomputed for each round walked, so after the loop it refers to the round
            // containing curTime, or to the last round when curTime is past the end.
            mainEndTime = arrRoundInfoList[i].main_time + startTime;
            totalTime = totalTime + duration;

            if(totalTime >= curTime) {
                break;
            }
        }

        // True only at the exact second the main phase ends: 180 in the example matches, 181 does
        // not.
        if(curTime == mainEndTime){
           isEndMainTime = true;
        }

        return isEndMainTime;
    }

    public String getTimeStringFromSecond(int sec){
        int min = sec/60;
        int sec_rest = sec - 60*min;

        String result = String.format("%02d:%02d", min, sec_rest);

        return result;
    }

    public int getRestTime(int round){

        if(round < 0 || round >= arrRoundInfoList.length) return 0;

        return arrRoundInfoList[round].rest_time;
    }

    public ResultInfo getResultInfo(String date, int total_time){

        ResultInfo resultInfo = new ResultInfo();

        resultInfo.name = name;
        resultInfo.repeat = repeat;
        resultInfo.start_date = date;
        resultInfo.total_time = total_time;

        String[] arrRoundResult = new String[arrRoundInfoList.length];

        for(int i=0; i<arrRoundInfoList.length; i++){
            String mainTime = getTimeStringFromSecond(arrRoundInfoList[i].main_time);
            String strRestTime = getTimeStringFromSecond(arrRoundInfoList[i].rest_time);
            // Each entry is two lines, the round name with its main time and then "Rest" with its
            // rest time; a 3-minute round with 1 minute of rest gives "name - 03:00" and "Rest -
            // 01:00".
            String info1 = String.format("%s - %s\n", arrRoundInfoList[i].name, mainTime);
            String info2 = String.format("Rest - %s", strRestTime);
            String roundInfo = info1 + info2;

            arrRoundResult[i] = roundInfo;
        }

        resultInfo.arrRoundInfo = arrRoundResult;

        return resultInfo;
    }

    public String getRoundName(int round){

        // An out-of-range round gives an empty name, just as getRestTime gives 0.
        if(round < 0 || round >= arrRoundInfoList.length) return "";

        return arrRoundInfoList[round].name;
    }
}
