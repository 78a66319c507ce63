/*
 * Runs a timed multiple-choice quiz. onCreate reads the quiz identifiers from the launching
 * Intent, GetExamData posts the quiz id to the questionsList endpoint, and parseTheData turns the
 * JSON reply into questions_list, one map per question. After the user confirms the start dialog,
 * a Timer counts elapsed time on the UI thread, while assigningValues and changinUI show the
 * question at index count; Next and Previous move count. Each option tap stores the chosen number
 * in a SharedPreferences file named after the quiz id, keyed by question id. Once count reaches
 * array_size, submitting stops the clock, validatingAnswers computes score from those stored
 * choices, and AsyncSendQuizData posts the result and opens a success or failure screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kofigyan.stateprogressbar.StateProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz state lives in fields shared by the click listeners, the timer ticks and both AsyncTasks'
 * UI-thread callbacks, so changing a field's meaning affects all of them.
 */
public class Exam_activity extends AppCompatActivity {

    /**
     * Zero-based index into questions_list of the question on screen. Next can raise it to
     * array_size, which assigningValues treats as the end of the quiz rather than as an index.
     */
    int count = 0;
    Button btnnext, btprevious;
    TextView tvheading, tvquestion, tvprogress, tv1;
    StateProgressBar stateProgressBar;

    /**
     * Timeouts in milliseconds, applied by both requests: 10 s to connect and 15 s to read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    Button op1, op2, op3, op4, op5, btpause;
    /**
     * These hold the current question's text and option strings, copied from questions_list by
     * assigningValues. An option equal to the text "null" hides its button in changinUI.
     */
    String question, options_count, option1, option2, option3, option4, option5, quiz_id;
    String quiz_name, chapter_id, question_id, chapter_name;
    String noquestions;
    /**
     * parseTheData creates a new map on every loop pass, so the entries in questions_list never
     * share one map.
     */
    HashMap<String, String> map;
    ArrayList<HashMap> questions_list;
    /**
     * sd is the preferences file named by quiz_id. It maps each question_id to the chosen option
     * number as text, "1" to "5". It is cleared when the exam starts and read by
     * validatingAnswers.
     */
    SharedPreferences sd;
    SharedPreferences.Editor editor;
    SharedPreferences shared_details;
    SharedPreferences.Editor edit;
    /**
     * Number of parsed questions, set in parseTheData. Until then it stays 0, so assigningValues
     * would go straight to its completion branch.
     */
    int array_size = 0;
    /**
     * A cancelled java.util.Timer cannot schedule again, so startTimer builds a new Timer and task
     * each time it runs.
     */
    Timer t;
    TimerTask task;
    int time = 20;
    /**
     * Elapsed-time counters, advanced once per second on the UI thread. sec rolls over at 60 into
     * min, and min at 60 into hour.
     */
    int sec = 0, min = 0, hour = 0;
    ArrayList<String> answers;
    /**
     * Count of questions whose stored choice equals their answer field. validatingAnswers
     * recomputes it from zero.
     */
    int score = 0;
    /**
     * These hold the elapsed time captured when the user confirms submission. The result screens
     * therefore get that moment, not the time the server replied.
     */
    int send_hour,send_min,send_sec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_exam_activity);

        questions_list = new ArrayList<>();

        // quiz_id names the answers file and is also the parameter of both requests. chapter_id,
        // quiz_name and chapter_name are only displayed or passed on.
        quiz_id = getIntent().getStringExtra("quiz_id");
        quiz_name = getIntent().getStringExtra("quiz_name");
        chapter_id = getIntent().getStringExtra("chapter_id");
        chapter_name = getIntent().getStringExtra("chapter_name");

        // One preferences file per quiz keeps answers for different quizzes apart.
        sd = getSharedPreferences(quiz_id, MODE_PRIVATE);
        editor = sd.edit();

        //findingIds
        tvheading = (TextView) findViewById(R.id.tv_quiz_heading);
        tvquestion = (TextView) findViewById(R.id.tv_question_id);
        tvprogress = (TextView) findViewById(R.id.tv_progress);
        tv1 = (TextView) findViewById(R.id.tv_time);
        btpause = (Button) findViewById(R.id.bt_pause);

        // Pause captures the counters, stops the timer and shows the frozen time in a dialog that
        // cannot be cancelled. Its one Resume button restarts counting from the captured values,
        // so the paused interval is not counted.
        btpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values are copied into final locals so the Resume listener can pass them to
                // startTimer.
                final int current_hour = hour;
                final int current_min = min;
                final int current_sec = sec;

                // cancel stops further scheduled ticks, and purge drops the cancelled task from
                // the timer's queue.
                t.purge();
                t.cancel();

                // The frozen time is shown without the "Elapsed Time:" prefix that the ticks use.
                tv1.setText(current_hour + ":" + current_min + ":" + current_sec);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Exam_activity.this);
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Quiz Alert");
                alertDialog.setMessage("Quiz Has Been Paused,Click Resume Button To Start Quiz");
                alertDialog.setNeutralButton("Resume", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startTimer(current_hour,current_min,current_sec);

                    }
                });

                alertDialog.show();

            }
        });


        btnnext = (Button) findViewById(R.id.bt_next_ques);
        btprevious = (Button) findViewById(R.id.bt_previous);

        // At index 0 Previous only shows a toast. Otherwise it steps back, resets all five buttons
        // to the unselected look and redraws. Any answer already stored for that question stays in
        // sd but is not highlighted again.
        btprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 0) {
                    Toast.makeText(Exam_activity.this, "This is the First Question", Toast.LENGTH_LONG).show();
                } else {
                    --count;
                    for (Button op : new Button[]{op1, op2, op3, op4, op5}) {
                        op.setTextColor(Color.parseColor("#564f4f"));
                        op.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                    }
                    assigningValues();
                }
            }
        });


        //setHeading
        tvheading.setText(quiz_name);
        //getExam
        getExam(quiz_id);
        // These lookups run after getExam has started the download. That order holds because
        // GetExamData.onPostExecute, which leads to changinUI using op1 to op5, is posted to the
        // UI thread and cannot run before onCreate returns.
        stateProgressBar = (StateProgressBar) findViewById(R.id.your_state_progress_bar_id);
        op1 = (Button) findViewById(R.id.option1);
        op2 = (Button) findViewById(R.id.option2);
        op3 = (Button) findViewById(R.id.option3);
        op4 = (Button) findViewById(R.id.option4);
        op5 = (Button) findViewById(R.id.option5);

        //buttonperformance
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count stops at array_size. With 5 questions, Next on index 4 makes count 5, and
                // assigningValues then opens the submit prompt. Pressing Next again leaves count
                // at 5 and prompts again.
                if (count < array_size) {
                    ++count;
                }
                //buttonsBackground white
                op1.setTextColor(Color.parseColor("#564f4f"));
                // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so below that
                // the bordered background is not restored; only the text color resets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op5.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op5.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                assigningValues();


            }
        });

        // The selected option gets a filled highlight, and its number is stored under the current
        // question_id. The other four buttons go back to the bordered look, so only one option
        // appears selected.
        op1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Exam_activity.this, "option1", Toast.LENGTH_LONG).show();
                op1.setBackgroundColor(Color.parseColor("#21f7be"));
                op1.setTextColor(Color.WHITE);
                // The stored value is the option's position as text, and validatingAnswers
                // compares it with the server's answer field by exact text. commit writes
                // synchronously, and a later tap on another option overwrites the same key, so
                // each question keeps one choice.
                editor.putString(question_id, "1");
                editor.commit();
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op5.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op5.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same as the op1 listener, but records "2" and resets buttons 1, 3, 4 and 5.
        op2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Exam_activity.this, "option2", Toast.LENGTH_LONG).show();
                op2.setBackgroundColor(Color.parseColor("#21f7be"));
                op2.setTextColor(Color.WHITE);
                editor.putString(question_id, "2");
                editor.commit();
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op5.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op5.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same as the op1 listener, but records "3" and resets buttons 1, 2, 4 and 5.
        op3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Exam_activity.this, "option3", Toast.LENGTH_LONG).show();
                op3.setBackgroundColor(Color.parseColor("#21f7be"));
                op3.setTextColor(Color.WHITE);
                editor.putString(question_id, "3");
                editor.commit();
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op5.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op5.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same as the op1 listener, but records "4" and resets buttons 1, 2, 3 and 5.
        op4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Exam_activity.this, "option4", Toast.LENGTH_LONG).show();
                op4.setBackgroundColor(Color.parseColor("#21f7be"));
                op4.setTextColor(Color.WHITE);
                editor.putString(question_id, "4");
                editor.commit();
                Log.e("op4", "inserted");
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }

                op5.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op5.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });

        // Same as the op1 listener, but records "5" and resets buttons 1 to 4.
        op5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Exam_activity.this, "option5", Toast.LENGTH_LONG).show();
                op5.setBackgroundColor(Color.parseColor("#21f7be"));
                op5.setTextColor(Color.WHITE);
                editor.putString(question_id, "5");
                editor.commit();
                op1.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op1.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op2.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op2.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op3.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op3.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
                op4.setTextColor(Color.parseColor("#564f4f"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    //for Android 4.1 and over
                    op4.setBackground(getResources().getDrawable(R.drawable.bordered_options_button));
                }
            }
        });


    }

    /**
     * Sets the counters to the given start and schedules a tick every 1000 ms with no initial
     * delay. Each tick displays the current value before incrementing it, so the first display
     * shows the start value. Example: starting from 0:59:59, the display shows it, then sec
     * reaches 60 and becomes 0, min reaches 60 and becomes 0, and hour becomes 1. The next display
     * reads 1:0:0, without zero padding.
     */
    public void startTimer(final int hours, final int mins, final int secs) {

        hour = hours;
        min = mins;
        sec = secs;
        t = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, and views may only be touched
                // on the UI thread. Posting there also keeps every change to the counters on one
                // thread, so the pause handler reads a consistent time.
                Exam_activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv1.setText("Elapsed Time: " + hour + ":" + min + ":" + sec);
                        ++sec;
                        if (sec == 60) {
                            ++min;
                            sec = 0;
                            if (min == 60) {
                                ++hour;
                                min = 0;
                            }
                        }

                    }
                });
            }
        };
        t.scheduleAtFixedRate(task, 0, 1000);

    }

    /**
     * The reply arrives in GetExamData.onPostExecute, which hands it to parseTheData on the UI
     * thread.
     */
    private void getExam(String quiz_id) {
        new GetExamData().execute(quiz_id);
    }

    /**
     * Expects a JSON array of objects, each with questionID, question, optionCount, optionType,
     * option1 to option5 and answer. A reply that is not a JSON array, such as "unsuccessful" or
     * exception text from GetExamData, fails at the JSONArray constructor. A missing key fails at
     * getString. Either way the catch shows a toast and finishes the activity.
     */
    private void parseTheData(String examData) {
        try {
            JSONArray array = new JSONArray(examData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                map = new HashMap<>();
                map.put("question_id", obj.getString("questionID"));
                map.put("question_name", obj.getString("question"));
                map.put("options_count", obj.getString("optionCount"));
                map.put("options_type", obj.getString("optionType"));
                map.put("option_one", obj.getString("option1"));
                map.put("option_two",obj.getString("option2"));
                map.put("option_three", obj.getString("option3"));
                map.put("option_four", obj.getString("option4"));
                map.put("option_five", obj.getString("option5"));
                map.put("answer", obj.getString("answer"));

                questions_list.add(map);

            }
            // An empty array gives array_size 0, so after YES the first assigningValues call goes
            // straight to the completion dialog.
            array_size = questions_list.size();

            Log.e("questions_array", questions_list.toString());
            // The dialog cannot be cancelled, so the exam starts only through YES. That button
            // clears earlier answers, starts the clock from zero and shows question 0.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Exam_activity.this);
            alertDialog.setTitle("Alert");
            alertDialog.setMessage("Tap On YES To Start Exam");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (!sd.getAll().isEmpty()) {
                        sd.edit().clear();
                        // Removing every key in the quiz's file means unanswered questions read as
                        // the default "0" in validatingAnswers. Answers from a previous attempt at
                        // the same quiz are never scored.
                        editor.clear().commit();
                    }

                    //start timer

                    startTimer(0, 0, 0);
                    assigningValues();
                }
            });

            alertDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Exam_activity.this, "Something Went Wrong..Please Try Again Later", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Builds answers from each question's answer field, in questions_list order.
     */
    private void addingAnswersToArray(ArrayList<HashMap> questions_list) {
        answers = new ArrayList<>();
        for (int i = 0; i < questions_list.size(); i++) {
            answers.add(questions_list.get(i).get("answer").toString());
        }
    }

    /**
     * While count indexes a question, it copies that question's fields and redraws through
     * changinUI. Otherwise it runs the end-of-quiz flow. With 3 questions, counts 0, 1 and 2 show
     * questions and count 3 opens "Quiz Completed?". NO only dismisses the dialog, leaving count
     * at 3, so Previous returns to index 2.
     */
    private void assigningValues() {
        if (count < array_size) {

            question_id = questions_list.get(count).get("question_id").toString();
            question = questions_list.get(count).get("question_name").toString();
            options_count = questions_list.get(count).get("options_count").toString();
            option1 = questions_list.get(count).get("option_one").toString();
            option2 = questions_list.get(count).get("option_two").toString();
            option3 = questions_list.get(count).get("option_three").toString();
            option4 = questions_list.get(count).get("option_four").toString();
            option5 = questions_list.get(count).get("option_five").toString();

            Log.e("values_assigned", question_id + "\n" + question + "\n" + options_count + "\n" + option1 +
                    "\n" + option2 + "\n" + option3 + "\n" + option4 + "\n" + option5);

            changinUI(question, options_count, option1, option2, option3, option4, option5);

        } else {
            Toast.makeText(Exam_activity.this, "Out Of Questions", Toast.LENGTH_LONG).show();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Quiz Completed?");
            alert.setMessage("Do You Want Submit Your Answers?");
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                     // The time is captured before the timer is cancelled, and it is what the
                     // result screens receive.
                     send_hour = hour;
                     send_min = min;
                     send_sec = sec;

                    // The clock stops here, and nothing in this flow restarts it.
                    t.cancel();
                    t.purge();

                    // score is final before the network dialog, so the value posted is the one
                    // computed from sd at this moment.
                    validatingAnswers();


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Exam_activity.this);
                    alertDialog.setTitle("Network");
                    alertDialog.setMessage("Make Sure That You Have A Good Internet Connection to Submit Answers");

                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            // userID comes from the login preferences. If it is absent, the text
                            // "null" is sent as the user id. The four execute arguments must stay
                            // in the order AsyncSendQuizData reads them: user, chapter, quiz,
                            // score.
                            shared_details = getSharedPreferences("user_login_details", MODE_PRIVATE);
                            edit = shared_details.edit();
                            String userid = shared_details.getString("userID", "null");

                            //send quiz details
                            new AsyncSendQuizData().execute(userid,chapter_id,quiz_id,String.valueOf(score));

                        }
                    });

                    alertDialog.show();

                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
            alert.show();

        }
    }

    /**
     * Compares each question's answer string with the stored choice, using "0" for unanswered
     * questions, by exact String.equals. Example: answers 1, 3, 2 with stored choices 1, 2 and
     * nothing gives score 1. The local variable answers shadows the field of the same name.
     */
    private void validatingAnswers() {
        score = 0;
        for (int i = 0; i < questions_list.size(); i++) {
            String answers = questions_list.get(i).get("answer").toString();
            String user_answer = sd.getString(questions_list.get(i).get("question_id").toString(), "0");
            Log.e("answers_user_answers", answers + " user " + user_answer);
            if (answers.equals(user_answer)) {
                ++score;
            }
        }
        Log.e("Score", String.valueOf(score));

    }

    /**
     * The progress text is one-based. count 0 of 5 questions shows "1/5Questions". INVISIBLE keeps
     * the hidden buttons' layout space, so the visible options do not shift position between
     * questions.
     */
    private void changinUI(String question, String options_count, String option1, String option2,
                           String option3, String option4, String option5) {

        tvprogress.setText((count + 1) + "/" + array_size + "Questions");
        tvquestion.setText(question);
        if (!option1.equals("null")) {
            op1.setVisibility(View.VISIBLE);
            op1.setText(option1);
        } else {
            op1.setVisibility(View.INVISIBLE);
        }

        if (!option2.equals("null")) {
            op2.setVisibility(View.VISIBLE);
            op2.setText(option2);
        } else {
            op2.setVisibility(View.INVISIBLE);
        }

        if (!option3.equals("null")) {
            op3.setVisibility(View.VISIBLE);
            op3.setText(option3);
        } else {
            op3.setVisibility(View.INVISIBLE);
        }

        if (!option4.equals("null")) {
            op4.setVisibility(View.VISIBLE);
            op4.setText(option4);
        } else {
            op4.setVisibility(View.INVISIBLE);
        }

        if (!option5.equals("null")) {
            op5.setVisibility(View.VISIBLE);
            op5.setText(option5);
        } else {
            op5.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Back goes through a confirmation dialog instead of closing the exam at once.
     */
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Stops the timer so ticks stop posting to a destroyed activity. t is still null if the exam
     * never started, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * YES finishes the activity without submitting. Stored answers stay in sd until the next start
     * clears them. The timer keeps running while this dialog is shown.
     */
    public void backButtonHandler() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Leave Exam?");
        alert.setMessage("Are you sure you want to Quiz Exam?");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                finish();

            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Posts quiz_id and returns one of three things: the response body, "unsuccessful" for a
     * non-200 status, or exception text. All three reach parseTheData, which accepts only a JSON
     * array.
     */
    private class GetExamData extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        /**
         * The progress dialog is built when the task is constructed on the UI thread, and it
         * cannot be cancelled. The user waits until onPostExecute dismisses it.
         */
        ProgressDialog pdLoading = new ProgressDialog(Exam_activity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading Exam \n Please Wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A malformed address returns the exception text, which then fails JSON parsing
                // and closes the activity.
                url = new URL(UrlsandConstants.PHP_URL + "/questionsList");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                // setDoOutput(true) is required before getOutputStream, which carries the form
                // body.
                conn.setDoOutput(true);

                // Append parameters to URL
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("quiz_id", params[0]);
                // The encoded query, for example quiz_id=7, is written as the POST body, not
                // appended to the URL. Uri.Builder percent-encodes the value.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return e1.toString();
            }

            try {

                // getResponseCode waits for the server's status line. Only 200 reads the body.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // string, which still parses.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on every exit from this block. conn is set here because earlier failures
                // return before reaching it.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is dismissed before parsing, so the start dialog or an error
            // toast appears on a clear screen.
            super.onPostExecute(result);

            //this method will be running on UI thread
            pdLoading.dismiss();

            Log.e("Exam_response", result);

            //parse data
            parseTheData(result);

        }

    }

    /**
     * Posts user_id, chapter_id, quiz_id and score from params[0] to params[3]. It returns the
     * response body, the status code as text, or exception text. onPostExecute counts only the
     * exact body "true" as a successful submission.
     */
    private class AsyncSendQuizData extends AsyncTask<String, String, String> {

        ProgressDialog pdLoading = new ProgressDialog(Exam_activity.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("Submitting Your Answers \n please wait...");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Logs the four submitted values before the request is made.
            Log.e("data_quiz", params[0] + "\n" + params[1] + "\n" + params[2] + "\n" + params[3]);

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/quizData");

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();

            }
            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Append parameters to URL
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", params[0])
                        .appendQueryParameter("chapter_id", params[1])
                        .appendQueryParameter("quiz_id", params[2])
                        .appendQueryParameter("score", params[3]);

                // As in GetExamData, the four encoded pairs form the POST body.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return e1.toString();
            }
            try {

                // A non-200 status is returned as its number, for example "500", which is shown in
                // the toast and fails the "true" test.
                int response_code = conn.getResponseCode();

                Log.e("response_ind", String.valueOf(response_code));

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    Log.e("retu_exam", result.toString());
                    // The body is compared with "true" by exact text, so any extra text or
                    // whitespace from the server counts as a failed submission.
                    return (result.toString());

                } else {
                    Log.e("RE_exam", String.valueOf(response_code));
                    return (String.valueOf(response_code));

                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Every result, including error text, is first shown in a toast.
            super.onPostExecute(result);
            //this method will be running on UI thread
            pdLoading.dismiss();

            Log.e("exam_submit", result);
            //Toast
            Toast.makeText(Exam_activity.this,result,Toast.LENGTH_LONG).show();

            Log.e("quiz_submit", result);
            // Only full marks leads to the success screen: 5 of 5 goes to Quiz_Completion_Success,
            // 4 of 5 to Quiz_completion_Failed. Both screens receive the question count, score,
            // captured time, quiz name and id, chapter id and questions_list as a Serializable
            // extra. Any other reply leaves the user on the exam, where Next at the end reopens
            // the submit prompt.
            if (result.equals("true")) {
                //successfully sent
                if (questions_list.size() == score) {
                    //complete
                    Intent ne = new Intent(Exam_activity.this, Quiz_Completion_Success.class);
                    ne.putExtra("questions", String.valueOf(questions_list.size()));
                    ne.putExtra("score", String.valueOf(score));
                    ne.putExtra("hours", String.valueOf(send_hour));
                    ne.putExtra("minutes", String.valueOf(send_min));
                    ne.putExtra("seconds", String.valueOf(send_sec));
                    ne.putExtra("quiz_name", quiz_name);
                    ne.putExtra("quiz_id", quiz_id);
                    ne.putExtra("question_list", questions_list);
                    ne.putExtra("chapter", chapter_id);
                    ne.putExtra("chapter_name", chapter_name);
                    startActivity(ne);
                    finish();
                } else {
                    //failed
                    Intent nee = new Intent(Exam_activity.this, Quiz_completion_Failed.class);
                    nee.putExtra("questions", String.valueOf(questions_list.size()));
                    nee.putExtra("score", String.valueOf(score));
                    nee.putExtra("chapter", chapter_id);
                    nee.putExtra("hours", String.valueOf(send_hour));
                    nee.putExtra("minutes", String.valueOf(send_min));
                    nee.putExtra("seconds", String.valueOf(send_sec));
                    nee.putExtra("quiz_name", quiz_name);
                    nee.putExtra("quiz_id", quiz_id);
                    nee.putExtra("question_list", questions_list);
                    nee.putExtra("chapter", chapter_id);
                    startActivity(nee);
                    finish();

                }

            } else {
                //re enter
                Toast.makeText(Exam_activity.this, "Your Answers Are Not Submitted\nPlease Try Again To Submit Your Answers Again With Proper Internet Connection", Toast.LENGTH_LONG).show();

            }


        }

    }
}
