/*
 * Result screen for a failed quiz attempt. It reads the score, elapsed time, quiz name, question
 * count and a serialized question list from the Intent, and opens a SharedPreferences file named
 * after the quiz id. In that file each key is a question id and each value is the chosen option
 * number. The summary texts are derived from the score and the count. The review button builds a
 * scrolling dialog that lists every question with its correct and chosen options colored. Retake
 * reopens Exam_activity for the same quiz and closes this screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Quiz_completion_Failed extends Activity {

    TextView tvscore,tvwrong,tvcorrect,tvtime,tvquiz,tvprogress,tvtimeelapsed,tvscoreagain;
    String score,hours,min,sec,quizhead,questioncount,quiz_id,chapter;
    Button btreview,btretake;
    ArrayList<HashMap> questin_list;
    ArrayList<HashMap> user_answers;
    HashMap<String,String> map;
    SharedPreferences sd;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quiz_completion__failed);

        quiz_id = getIntent().getStringExtra("quiz_id");
        // One preferences file per quiz keeps answers for different quizzes apart. Its entry count
        // is also used as the attempted count below.
        sd = getSharedPreferences(quiz_id,MODE_PRIVATE);
        editor = sd.edit();
        // Created once here and never cleared, so each press of review appends every saved answer
        // again.
        user_answers = new ArrayList<>();
        score = getIntent().getStringExtra("score");
        hours = getIntent().getStringExtra("hours");
        min = getIntent().getStringExtra("minutes");
        sec = getIntent().getStringExtra("seconds");
        quizhead = getIntent().getStringExtra("quiz_name");
        questioncount = getIntent().getStringExtra("questions");
        chapter = getIntent().getStringExtra("chapter");
        // Unchecked cast. Each map is read for options_count, question_name, answer, question_id
        // and option_one to option_five.
        questin_list = (ArrayList<HashMap>) getIntent().getSerializableExtra("question_list");

        tvscore = (TextView)findViewById(R.id.tv_failed_score);
        tvscoreagain = (TextView)findViewById(R.id.tv_failed_score_again);
        tvcorrect = (TextView)findViewById(R.id.tv_correct_failed);
        tvwrong = (TextView)findViewById(R.id.tv_wrong_failed);
        tvtime = (TextView)findViewById(R.id.tv_time_failed);
        tvquiz = (TextView)findViewById(R.id.tv_quiz_heading_failed);
        tvprogress = (TextView)findViewById(R.id.tv_progress_failed);
        tvtimeelapsed = (TextView)findViewById(R.id.tv_time_elapsed_faile);
        btreview = (Button)findViewById(R.id.bt_fail_review);
        btretake = (Button)findViewById(R.id.bt_fail_retake);

        btreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each saved key/value pair is copied into a single-entry map in user_answers.
                Map<String,?> Entries = sd.getAll();

                // getting Answer from preferences
                for(Map.Entry<String,?> entry : Entries.entrySet()){
                    Log.e("Quiz_values",entry.getKey()+" : "+ entry.getValue().toString());
                    map = new HashMap<>();
                    map.put(entry.getKey(),entry.getValue().toString());
                    user_answers.add(map);
                }
                Log.e("success_answers",Entries.toString());

                Log.e("success_ansers",user_answers.toString());

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Quiz_completion_Failed.this);
                alertDialog.setTitle("Review");


                // The later setView(sv) call on the same builder sets a View, which takes the
                // place of this layout resource.
                alertDialog.setView(R.layout.review_dialog);
                ScrollView sv = new ScrollView(Quiz_completion_Failed.this);
                LinearLayout layout = new LinearLayout(Quiz_completion_Failed.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setOrientation(LinearLayout.VERTICAL);

                // Margins are raw pixels: 160 left, 20 top, 0 right, 10 bottom.
                params.setMargins(160,20,0,10);
                layout.setLayoutParams(params);


                Log.e("question_list",questin_list.toString());
                TextView[] tv_questions;
                tv_questions = new TextView[questin_list.size()];
                for(int i=0;i<questin_list.size();i++){

                    // Sets how many option views are made for this question. Only positions 0 to 4
                    // have a branch, so any option past the fifth is shown with empty text. A
                    // non-numeric value throws NumberFormatException.
                    int options_count = Integer.parseInt(questin_list.get(i).get("options_count").toString());
                    Log.e("options_count",String.valueOf(options_count));
                    String question = questin_list.get(i).get("question_name").toString();
                    Log.e("questions",question);

                    tv_questions[i] = new TextView(Quiz_completion_Failed.this);
                    tv_questions[i].setTextSize(20);
                    tv_questions[i].setPadding(40,30,30,30);
                    tv_questions[i].setText(question);
                    tv_questions[i].setTextColor(Color.BLACK);
                    layout.addView(tv_questions[i]);      // adding questions
                    TextView[] tv_options = new TextView[options_count];


                    String answer = questin_list.get(i).get("answer").toString();
                    String question_id = questin_list.get(i).get("question_id").toString();
                    Log.e("question_id_success",question_id);

                    // The default is the string "null". For an unanswered question it matches none
                    // of "1" to "5", so no option is marked incorrect.
                    String user_anser = sd.getString(question_id,"null");
                    Log.e("question_user_answer",user_anser);

                    for(int j=0;j<options_count;j++){
                        Log.e("j value",String.valueOf(j));
                        String option = "";

                        Log.e("answer",answer);
                        Log.e("user_answer",user_anser);
                        if(j==0){
                            option = questin_list.get(i).get("option_one").toString();

                        }else if(j == 1){
                            option = questin_list.get(i).get("option_two").toString();

                        }else if(j == 2){
                            option = questin_list.get(i).get("option_three").toString();

                        }else if(j == 3){
                            option = questin_list.get(i).get("option_four").toString();

                        }else if(j == 4){
                            option = questin_list.get(i).get("option_five").toString();

                        }


                        tv_options[j] = new TextView(Quiz_completion_Failed.this);
                        tv_options[j].setTextSize(15);
                        tv_options[j].setPadding(100,30,30,30);

                        layout.addView(tv_options[j]);
                        tv_options[j].setText(option);
                    }

                    // answer is a 1-based option number. For example, "3" colors tv_options[2]
                    // green and appends " (Correct) ".
                    if(answer.equals("1")){
                        tv_options[0].setTextColor(Color.GREEN);
                        tv_options[0].append(" (Correct) ");
                    }else if(answer.equals("2")){
                        tv_options[1].setTextColor(Color.GREEN);
                        tv_options[1].append(" (Correct) ");
                    }else if(answer.equals("3")){
                        tv_options[2].setTextColor(Color.GREEN);
                        tv_options[2].append(" (Correct) ");
                    }else if(answer.equals("4")){
                        tv_options[3].setTextColor(Color.GREEN);
                        tv_options[3].append(" (Correct) ");
                    }else if(answer.equals("5")){
                        tv_options[4].setTextColor(Color.GREEN);
                        tv_options[4].append(" (Correct) ");
                    }

                    // The user's pick is marked red only when it differs from the correct answer,
                    // so a correct pick keeps its green mark. Example: answer "2" and user "4"
                    // gives option two green and option four red.
                    if(user_anser.equals("1") && !answer.equals("1")){
                        tv_options[0].setTextColor(Color.RED);
                        tv_options[0].append(" (Incorrect) ");
                    }else if(user_anser.equals("2") && !answer.equals("2")){
                        tv_options[1].setTextColor(Color.RED);
                        tv_options[1].append(" (Incorrect) ");
                    }else if(user_anser.equals("3") && !answer.equals("3")){
                        tv_options[2].setTextColor(Color.RED);
                        tv_options[2].append(" (Incorrect) ");
                    }else if(user_anser.equals("4") && !answer.equals("4")){
                        tv_options[3].setTextColor(Color.RED);
                        tv_options[3].append(" (Incorrect) ");
                    }else if(user_anser.equals("5") && !answer.equals("5")){
                        tv_options[4].setTextColor(Color.RED);
                        tv_options[4].append(" (Incorrect) ");
                    }
                }

                sv.addView(layout);
                alertDialog.setView(sv);
                alertDialog.show();
            }
        });

        btretake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retake sends the chapter under "chapter_id". finish() means back from the exam
                // does not return to this result.
                Intent i = new Intent(Quiz_completion_Failed.this,Exam_activity.class);
                i.putExtra("quiz_id",quiz_id);
                i.putExtra("quiz_name",quizhead);
                i.putExtra("chapter_id",chapter);
                startActivity(i);
                finish();
            }
        });

        // Score and count are shown as sent, for example "3/10".
        tvscore.setText(score+"/"+questioncount);
        tvscoreagain.setText("Score: "+score+"/"+questioncount);
        tvcorrect.setText(score+" Correct");
        // Wrong = questions minus score, for example 10 - 3 = 7 Wrong, so unanswered questions
        // count as wrong. parseInt throws if either extra is missing or not numeric.
        int question = Integer.parseInt(questioncount);
        int sc = Integer.parseInt(score);
        int fin = question - sc;
        tvwrong.setText(String.valueOf(fin)+ " Wrong");
        tvtime.setText(hours+" hours "+min+" min "+sec+" sec ");
        tvquiz.setText(quizhead);
        // Attempted is the number of saved answers. For example, 8 entries out of 10 gives
        // "8/10Attempted".
        tvprogress.setText(sd.getAll().size()+"/"+questioncount+"Attempted");
        tvtimeelapsed.setText("Elapsed Time: "+hours+" hours "+min+" minutes "+sec+" seconds");


    }

}
