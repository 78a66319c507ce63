/*
 * Shows the result of a finished quiz and lets the user review or retake it. Score, question
 * count, time parts, title and chapter come from intent extras. The user's answers live in a
 * SharedPreferences file named after the quiz id, keyed by question id. Review builds a scrollable
 * dialog of every question with its options and marks the correct one. Retake wipes that
 * preferences file and reopens Chapter_Videos for the same chapter.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Quiz_Completion_Success extends Activity {

    SharedPreferences sd;
    TextView tvscore;
    TextView tvscoreagain;
    TextView tvwrong;
    TextView tvcorrect;
    TextView tvtime;
    TextView tvhead;
    TextView tvprogress;
    TextView tvtimeela;
    ArrayList<HashMap> user_answers;
    HashMap<String, String> map;
    Button btreview;
    Button btretake;
    String questions_count;
    String score;
    String hour;
    String min;
    String sec;
    String quiztitle;
    ArrayList<HashMap> questin_list;
    SharedPreferences.Editor editor;
    String quiz_id;
    String chapter;
    String chapter_name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quiz__completion__success);

        quiz_id = getIntent().getStringExtra("quiz_id");


          // The preferences file is per quiz, so clearing it on retake affects only this quiz's
          // stored answers.
          sd = getSharedPreferences(quiz_id, MODE_PRIVATE);
          editor = sd.edit();
          user_answers = new ArrayList<>();
          questions_count = getIntent().getStringExtra("questions");
          score = getIntent().getStringExtra("score");
          hour = getIntent().getStringExtra("hours");
          min = getIntent().getStringExtra("minutes");
          sec = getIntent().getStringExtra("seconds");
          quiztitle = getIntent().getStringExtra("quiz_name");
          chapter = getIntent().getStringExtra("chapter");
          chapter_name = getIntent().getStringExtra("chapter_name");
          // Each map here is expected to carry question_id, question_name, options_count, answer
          // and option_one to option_five as needed; the review dialog reads all of these.
          questin_list = (ArrayList<HashMap>)getIntent().getSerializableExtra("question_list");
          Log.e("success_questions_list",questin_list.toString());

        tvscore = (TextView)findViewById(R.id.tv_score);
        tvscoreagain = (TextView)findViewById(R.id.tv_score_again);
        tvtime = (TextView)findViewById(R.id.tv_time);
        tvwrong = (TextView)findViewById(R.id.tv_wrong);
        tvcorrect = (TextView)findViewById(R.id.tv_correct);
        tvhead = (TextView)findViewById(R.id.tv_heading);
        tvprogress = (TextView)findViewById(R.id.tv_progress_success);
        tvtimeela = (TextView)findViewById(R.id.tv_elapsed_time);

        btreview = (Button)findViewById(R.id.bt_review_quiz);
        // The dialog is rebuilt from scratch on every click, from the question list and the stored
        // answers.
        btreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Toast.makeText(Quiz_Completion_Success.this, "clicked", Toast.LENGTH_LONG).show();

                // Every stored pair of question id and answer is copied into its own one-entry map
                // and appended to user_answers.
                Map<String,?> Entries = sd.getAll();

                for(Map.Entry<String,?> entry : Entries.entrySet()){
                    Log.e("Quiz_values",entry.getKey() + " : " + entry.getValue().toString());


                    map = new HashMap<>();
                    map.put(entry.getKey(),entry.getValue().toString());

                     user_answers.add(map);

                }
                Log.e("success_answers",Entries.toString());


                Log.e("success_ansers",user_answers.toString());
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Quiz_Completion_Success.this);
                alertDialog.setTitle("Review");

                ScrollView sc = new ScrollView(Quiz_Completion_Success.this);
                LinearLayout layout = new LinearLayout(Quiz_Completion_Success.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.setOrientation(LinearLayout.VERTICAL);
                params.setMargins(160, 20 ,0, 10);
                layout.setLayoutParams(params);
                Log.e("question_list",questin_list.toString());
                // Each question's TextView is added to the vertical layout and followed directly
                // by that question's option views, so the dialog reads question, options, next
                // question.
                TextView[] tv_questions = new TextView[questin_list.size()];
                for(int i = 0;i<questin_list.size();i++) {

                    int options_count = Integer.parseInt(questin_list.get(i).get("options_count").toString());
                    Log.e("options_count",String.valueOf(options_count));

                    String question = questin_list.get(i).get("question_name").toString();
                    Log.e("questions",question);

                    tv_questions[i] = new TextView(Quiz_Completion_Success.this);
                    tv_questions[i].setTextSize(20);
                    tv_questions[i].setPadding(80, 30, 30, 30);
                    tv_questions[i].setText(question);
                    tv_questions[i].setTextColor(Color.BLACK);
                    layout.addView(tv_questions[i]);


                    // The array is sized to options_count, so every option index used below,
                    // including the one picked by answer, must be below that count.
                    TextView[] tv_options = new TextView[options_count];


                    String answer = questin_list.get(i).get("answer").toString();
                    String question_id = questin_list.get(i).get("question_id").toString();
                    Log.e("question_id_success",question_id);
                    // The saved answer is looked up by question id and falls back to the string
                    // "null" when nothing was stored for that question.
                    String user_anser = sd.getString(question_id,"null");
                    Log.e("question_user_answer",user_anser);


                    for (int j = 0; j < options_count; j++) {
                        Log.e("j value",String.valueOf(j));
                        String option = "";

                        Log.e("answer",answer);
                        Log.e("user_answer",user_anser);



                        tv_options[j] = new TextView(Quiz_Completion_Success.this);
                        // Index j maps to a fixed key, 0 to option_one through 4 to option_five;
                        // any index past 4 keeps the empty string.
                        if (j == 0) {
                            option = questin_list.get(i).get("option_one").toString();
                        } else if (j == 1) {
                            option = questin_list.get(i).get("option_two").toString();

                        } else if (j == 2) {
                            option = questin_list.get(i).get("option_three").toString();

                        } else if (j == 3) {
                            option = questin_list.get(i).get("option_four").toString();


                        } else if (j == 4) {
                            option = questin_list.get(i).get("option_five").toString();


                        }

                        tv_options[j].setTextSize(15);
                        tv_options[j].setPadding(200, 30, 30, 30);
                        layout.addView(tv_options[j]);
                        tv_options[j].setText(option);


                    }

                    // answer is a 1-based option number held as a string, so "3" colors
                    // tv_options[2] green and appends " (correct) ". Only "1" to "5" are
                    // recognised.
                    if(answer.equals("1")) {
                        tv_options[0].setTextColor(Color.GREEN);
                        tv_options[0].append(" (correct) ");
                    }
                    if(answer.equals("2")){
                        tv_options[1].setTextColor(Color.GREEN);
                        tv_options[1].append(" (correct) ");
                    }
                    if(answer.equals("3")){
                        tv_options[2].setTextColor(Color.GREEN);
                        tv_options[2].append(" (correct) ");
                    }
                    if(answer.equals("4")){
                        tv_options[3].setTextColor(Color.GREEN);
                        tv_options[3].append(" (correct) ");
                    }
                    if(answer.equals("5")){
                        tv_options[4].setTextColor(Color.GREEN);
                        tv_options[4].append(" (correct) ");
                    }



                }

                // Wrapping the layout in a ScrollView lets a long quiz scroll inside the dialog.
                sc.addView(layout);
                alertDialog.setView(sc);


                alertDialog.show();
            }
        });

        btretake = (Button)findViewById(R.id.bt_retake_quiz);
        btretake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear().apply() empties the in-memory preferences at once and writes to disk in
                // the background, so the next attempt starts with no stored answers.
                sd.edit().clear().apply();
                Intent qui = new Intent(Quiz_Completion_Success.this,Chapter_Videos.class);
                qui.putExtra("chaptername",chapter_name);
                // Chapter_Videos receives the same "chaptername" and "chapterid" extras that
                // My_Trainings sends it.
                qui.putExtra("chapterid",chapter);
                startActivity(qui);
                finish();
            }
        });

        // Labels are plain concatenations; for example, score "7" and questions "10" give "7/10".
        tvscore.setText(score+"/"+questions_count);
        tvscoreagain.setText("Score: "+score+"/"+questions_count);
        // The hour, minute and second parts are shown exactly as received, with no padding or
        // conversion.
        tvtime.setText(hour+" hours "+min+" min "+sec+"sec");
        // Both extras must be whole-number strings or parseInt throws. With 10 questions and a
        // score of 7, the wrong count is 3.
        int que = Integer.parseInt(questions_count);
        int sco = Integer.parseInt(score);
        int wrong = que - sco;
        tvwrong.setText(String.valueOf(wrong)+" Wrong");
        tvcorrect.setText(score+" Correct");
        tvhead.setText(quiztitle);
        tvprogress.setText(score+"/"+questions_count+"Attempted");
        tvtimeela.setText("Elapsed Time "+ hour + " hours "+min +" minutes "+sec+" seconds");




    }
}
